/*
 * Holds one page of ranked audio entries as plain mutable nested classes. The outer object wraps a
 * data block, which holds a page value and a list of entries. Each entry pairs an audio record
 * with its rank. Each audio record carries descriptive fields, an optional goods record and a list
 * of chapters. Nothing here validates or fills the fields.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.rank

class AudioRankBean {
    /**
     * Starts as an empty DataBean and is non-null, so data.list can be read without a null check.
     */
    var data: DataBean = DataBean()

    class DataBean {
        var page: String? = null
        var list: MutableList<ListBean> = ArrayList()

        class ListBean {
            var audio: AudioBean = AudioBean()
            // This entry rank is separate from AudioBean.rank, and nothing here keeps the two
            // equal.
            var rank = 0

            class AudioBean {
                var id: String? = null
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
                var rank = 0
                var vip_is_free = false
                var chapter_count = 0
                /**
                 * Goods defaults to null and must be null-checked, while chapters starts as an
                 * empty list.
                 */
                var goods: GoodsBean? = null
                var chapters: MutableList<ChaptersBean> = ArrayList()
                class GoodsBean {
                    var goods_id = 0
                    var goods_name: String? = null
                    var goods_price = 0
                    var goods_old_price = 0
                    var obj_type: String? = null
                    var obj_id = 0
                    var pay_mode = 0
                }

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
        }
    }
}
