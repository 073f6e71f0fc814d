/*
 * Holds one page of audio albums, each with its chapters, optional goods record and per-chapter
 * play URL and free flag.
 */
package cn.seldatra.android.opensdk.lib.OutBean

class OutAudioBean {
    var page: String? = null
    var list: ArrayList<AudioBean>? = null

    class AudioBean {
        var audioId: String? = null     // 听专辑id
        var audioName: String? = null   // 听专辑名称
        var audioIntro: String? = null  // 听专辑简介
        var audioIcon: String? = null   // 听专辑的封面图
        var audioDescription: String? = null // 听专辑详情介绍
        var audioWriterName: String? = null // 作者名称
        var audioAuthorName: String? = null // 播讲者名称
        var audioAgeLabel: String? = null   // 适合年龄
        /**
         * Nothing ties this nullable count to the size of chapters.
         */
        var chapterCount: Int? = null
        var vipIsFree = false   // 会员是否免费播放
        /**
         * Starts as an empty list rather than null, unlike the outer list field.
         */
        var chapters = ArrayList<ChapterBean>()   // 集合列表
        var goodsBean: OutGoodsBean? = null


        class ChapterBean {
            var chapterId: String? = null
            var chapterName: String? = null // 章节名称
            var playUrl: String? = null     // 播放地址
            var isFree = false  // 是否免费播放该集，需要购买
        }
    }
}
