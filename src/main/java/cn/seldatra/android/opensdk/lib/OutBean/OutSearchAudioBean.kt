/*
 * Holds one page of audio search results: the page marker, the total count and a list of audio
 * entries, each carrying its chapters and optional goods.
 */
package cn.seldatra.android.opensdk.lib.OutBean

class OutSearchAudioBean {
    var page: String? = null
    var list: ArrayList<AudioBean>? = null
    var total: Int? = null

    class AudioBean {
        var audioId: String? = null
        var audioName: String? = null
        var audioIntro: String? = null
        var audioIcon: String? = null
        var audioDescription: String? = null
        var audioWriterName: String? = null
        var audioAuthorName: String? = null
        var audioAgeLabel: String? = null
        var chapterCount: Int? = null
        var vipIsFree: Boolean = false
        /**
         * Starts as an empty list rather than null, unlike list above, so chapters can be iterated
         * without a null check.
         */
        var chapters : ArrayList<ChapterBean> = ArrayList()
        var goodsBean : OutGoodsBean? = null
        /*
            音频章节
         */
        class ChapterBean {
            var chapterId: String? = null
            var chapterName: String? = null
            var playUrl: String? = null
            var isFree: Boolean = false
        }
    }
}
