/*
 * Holds the detail of one audio album: DataBean carries the album fields, an optional GoodsBean
 * with pricing and a list of ChaptersBean entries, inside a wrapper that extends IDYBaseBean.
 * Every field is a mutable var with a default, so an instance can exist before any value is set,
 * and nested objects and the chapter list stay null until assigned.
 */
package cn.seldatra.android.opensdk.lib.audioinfo

import cn.seldatra.android.opensdk.lib.api.IDYBaseBean
import java.io.Serializable

/**
 * 有声故事Audio
 */
class AudioInfoBean: IDYBaseBean() {
    /**
     * Null until assigned, so callers must check it before reading any album field.
     */
    var data: DataBean? = null

    class DataBean {
        /**
         * Defaults to an empty string rather than null, unlike the other text fields, and is
         * separate from the numeric audio_id.
         */
        var id: String = ""
        var audio_id = 0
        var audio_name: String? = null  //音频名称
        var audio_intro: String? = null //音频简介
        var audio_icon: String? = null  //封面
        var audio_icon_original: String? = null //原始封面
        var audio_writer_name: String? = null   //编剧名称
        var audio_author_name: String? = null   //演员名称
        var audio_description: String? = null   //故事详情
        /**
         * Lower bound of the age range paired with audio_age_to; both default to 0 and nothing
         * here checks their order.
         */
        var audio_age_from = 0
        var audio_age_to = 0
        var audio_age_label: String? = null //适龄
        var isAudio_creative  = false   //是否套版
        var isAudio_exclusive = false   //是否是独家版
        var editor_comment: String? = null  //编写者评论
        var in_status = 0   //音频状态
        var vip_is_free = false //是否会员可播放
        /**
         * Not derived from chapters, so it can differ from that list's size.
         */
        var chapter_count = 0   //章节数量
        var goods: GoodsBean? = null
        var chapters: List<ChaptersBean>? = null

        class GoodsBean {
            var goods_id = 0
            var goods_name: String? = null  //商品名称
            var goods_price = 0 //扣费金额
            var goods_old_price = 0 //商品原始金额
            var obj_type: String? = null    //收费类型
            var obj_id = 0  //收费id
            var pay_mode = 0
            var tips: String? = null    //收费信息描述
        }

        /**
         * The only nested type here that implements Serializable, so chapter objects can be
         * written through Java serialization on their own.
         */
        class ChaptersBean : Serializable {
            var id: String = ""
            var chapter_id = 0  //章节id
            var chapter_name: String? = null    //章节名
            var audio_id = 0    //对应的audio_id
            var play_url: String? = null    //播放地址
            var totaltime = 0   //播放时长
            var filesize = 0    //文件大小
            var is_free = false //是否免费
        }
    }
}
