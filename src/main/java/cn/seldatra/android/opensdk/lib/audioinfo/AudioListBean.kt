/*
 * Holds one page of audio albums: DataBean keeps a page marker and a list of ListBean entries,
 * each with the same album fields as the detail bean plus its own GoodsBean and ChaptersBean.
 * Unlike AudioInfoBean it does not extend IDYBaseBean, and data, list and chapters start as empty
 * non-null objects, so callers can iterate without null checks. Its GoodsBean has no tips field
 * and its ChaptersBean is not Serializable.
 */
package cn.seldatra.android.opensdk.lib.audioinfo

/**
 * 有声故事专辑列表 Album
 */
class AudioListBean {
    /**
     * Non-null and created eagerly, so a fresh bean already has an empty list.
     */
    var data = DataBean()

    class DataBean {
        /**
         * 分页标记
         */
        var page: String? = null
        var list: MutableList<ListBean> = arrayListOf()


        class ListBean {
            // Nullable here, unlike the empty-string id in AudioInfoBean.
            var id: String? = null
            var audio_id = 0
            var audio_name: String? = null  //音频名称
            var audio_intro: String? = null //音频简介
            var audio_icon: String? = null  //封面
            var audio_icon_original: String? = null //原始封面
            var audio_writer_name: String? = null   //编剧名称
            var audio_author_name: String? = null   //演员名称
            var audio_description: String? = null   //故事详情
            var audio_age_from = 0
            var audio_age_to = 0
            var audio_age_label: String? = null //适龄
            var isAudio_creative: Boolean = false   //是否套版
            var isAudio_exclusive: Boolean = false   //是否是独家版
            var editor_comment: String? = null  //编写者评论
            var in_status = 0   //音频状态
            var vip_is_free = false //是否会员可播放
            var chapter_count = 0   //章节数量
            var goods: GoodsBean? = null
            // Starts empty and is not kept in step with chapter_count.
            var chapters: MutableList<ChaptersBean> = arrayListOf()

            class GoodsBean {
                var goods_id = 0
                var goods_name: String? = null  //商品名称
                var goods_price = 0 //扣费金额
                var goods_old_price = 0 //商品原始金额
                var obj_type: String? = null    //收费类型
                var obj_id = 0  //收费id
                var pay_mode = 0
            }

            class ChaptersBean {
                var id: String? = null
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

}
