/*
 * Holds one page of ranked audio albums; each entry carries a rank, its chapters and an optional
 * goods record.
 */
package cn.seldatra.android.opensdk.lib.OutBean

class OutAudioRankBean {
    var page: String? = null
    /**
     * Inside this class the element type resolves to the nested OutAudioBean below, not the
     * top-level class of the same name.
     */
    var list: ArrayList<OutAudioBean>? = null

    /**
     * A separate type from the top-level OutAudioBean: it adds rank and has no audioDescription.
     */
    class OutAudioBean {
        var audioId: String? = null     // 听专辑id
        var audioName: String? = null   // 听专辑名称
        var audioIntro: String? = null  // 听专辑简介
        var audioIcon: String? = null   // 听专辑的封面图
        var audioWriterName: String? = null // 作者名称
        var audioAuthorName: String? = null // 播讲者名称
        var audioAgeLabel: String? = null   // 适合年龄
        var chapterCount: Int? = null
        var rank: Int? = null // 列表排序
        var vipIsFree = false   // 会员是否免费播放
        var chapters = ArrayList<OutChapterBean>()   // 集合列表
        var goodsBean: OutGoodsBean? = null

        class OutChapterBean {
            var chapterId: String? = null
            var chapterName: String? = null // 章节名称
            var playUrl: String? = null     // 播放地址
            var isFree = false  // 是否免费播放该集，需要购买
        }
    }
}
