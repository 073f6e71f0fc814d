package cn.seldatra.android.opensdk.lib.audioinfo

import cn.seldatra.android.opensdk.lib.OutBean.OutGoodsBean

/**
 * 来新消息，音频包含的专辑信息
 */
class PushAudioInfo {
    /**
     * The id is a String here, while the bean classes use an Int audio_id.
     */
    var audioId: String? = null  //专辑id
    var audioName: String? = null    //专辑名称
    var audioIntro: String? = null  //专辑简介
    var audioIcon: String? = null    //专辑封面
    var audioWriterName: String? = null  //编剧名称
    var audioAuthorName: String? = null  //演员名称
    var audioAgeLabel: String? = null    //适龄
    /**
     * Nullable, so null means unset and stays distinct from a real count of 0.
     */
    var chapterCount: Int? = null //章节数量
    var vipIsFree = false //是否会员可播放
    var chapters = arrayListOf<PushAudioChapter>()  //章节列表
    var goodsBean: OutGoodsBean? = null //专辑对应的商品信息

    /**
     * 专辑包含的部分章节信息
     */
    class PushAudioChapter {
        /**
         * The chapter id is a String here, while the bean classes use an Int chapter_id.
         */
        var chapterId: String? = null    //章节ID
        var chapterName: String? = null  //章节名称
        var playUrl: String? = null  //章节播放地址
        var isFree = false  //是否免费
    }
}
