/*
 * Mutable model of an audio search response. data holds a total, a page string and a list of hits.
 * Each hit pairs an audio record, with its chapters, with an optional highlight. Every field has a
 * default, so a new bean holds zeros, false, nulls or empty lists.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.search

/**
 * data starts as an empty DataBean, so it is never null after construction.
 */
class SearchAudioListBean {
    var data: DataBean = DataBean()

    class DataBean {
        var total = 0
        var page: String? = null
        var list: MutableList<ListBean> = ArrayList()

        class ListBean {
            // audio starts as an empty AudioBean, but highlight stays null unless set, so only
            // highlight needs a null check.
            var audio: AudioBean = AudioBean()
            var highlight: HighlightBean? = null

            class AudioBean {
                var id: String? = null
                /**
                 * audio_id is an Int kept apart from the String id, and both can be filled
                 * independently.
                 */
                var audio_id = 0
                var audio_name: String? = null
                var audio_intro: String? = null
                var audio_icon: String? = null
                var audio_icon_original: String? = null
                var audio_writer_name: String? = null
                var audio_author_name: String? = null
                var audio_description: String? = null
                var audio_age_from = 0
                var audio_age_to = 0
                var audio_age_label: String? = null
                var isAudio_creative = false
                var isAudio_exclusive = false
                var editor_comment: String? = null
                var in_status = 0
                var vip_is_free = false
                var chapter_count = 0
                /**
                 * goods is typed Any?, so this class fixes no shape for it and callers must check
                 * its runtime type before use.
                 */
                var goods: Any? = null
                /**
                 * chapters starts empty, so its size can differ from chapter_count until both are
                 * filled.
                 */
                var chapters: MutableList<ChaptersBean> = ArrayList()

                class ChaptersBean {
                    var id: String? = null
                    var chapter_id = 0
                    var chapter_name: String? = null
                    var audio_id = 0
                    var play_url: String? = null
                    var totaltime = 0
                    var filesize = 0
                    var is_free = false
                }
            }

            class HighlightBean {
                var tag_name: String? = null
            }
        }
    }
}
