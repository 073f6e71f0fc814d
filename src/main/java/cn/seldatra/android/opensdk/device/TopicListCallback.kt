/*
 * Maps a topic's audio list using the same source and output types as the works-list mapping. Gson
 * parses the JSON string into AudioListBean, and the page and each audio item, with optional goods
 * and its chapters, are copied into OutAudioBean. The result goes back to OnGetTopicListCallBack
 * as a new JSON string.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutAudioBean
import cn.seldatra.android.opensdk.lib.OutBean.OutGoodsBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.AudioListBean
import cn.seldatra.android.opensdk.lib.audioinfo.topic.OnGetTopicListCallBack
import com.google.gson.Gson

class TopicListCallback internal constructor(private val callback: OnGetTopicListCallBack) : OnTaskCallback {

    override fun onStart() {
    }

    override fun onSuccess(successRet: Any?) {
        // A null or non-String result throws here, before any parsing.
        val topicAudioJson = successRet as String
        val gson = Gson()
        val topicAudioBean = gson.fromJson(topicAudioJson,
                AudioListBean::class.java)
        val outTopicAudio = OutAudioBean()
        outTopicAudio.page = topicAudioBean.data.page
        val audioList: ArrayList<OutAudioBean.AudioBean> = ArrayList()
        // Items and each item's chapters follow the order of the parsed lists, and each chapters
        // list must be non-null to be iterated.
        for (audioBean in topicAudioBean.data.list) {
            val audio = OutAudioBean.AudioBean()
            audio.audioId = audioBean.id
            audio.audioName = audioBean.audio_name
            audio.audioIntro = audioBean.audio_intro
            audio.audioIcon = audioBean.audio_icon
            audio.audioWriterName = audioBean.audio_writer_name
            audio.audioAuthorName = audioBean.audio_author_name
            audio.audioAgeLabel = audioBean.audio_age_label
            audio.chapterCount = audioBean.chapter_count
            audio.vipIsFree = audioBean.vip_is_free
            val goodsbean = audioBean.goods
            // Items without goods leave goodsBean unset. When goods are present, audioId falls
            // back to an empty string if the item id is null.
            if (goodsbean != null) {
                audio.goodsBean = OutGoodsBean()
                val audiogoods = audio.goodsBean
                audiogoods!!.goodsName = goodsbean.goods_name
                audiogoods.goodsId = goodsbean.goods_id
                audiogoods.goodsPrice = goodsbean.goods_price
                audiogoods.audioId = audioBean.id ?: ""
                audiogoods.objType = goodsbean.obj_type
            }
            for (chapterbean in audioBean.chapters) {
                val chapter = OutAudioBean.AudioBean.ChapterBean()
                chapter.chapterId = chapterbean.id
                chapter.chapterName = chapterbean.chapter_name
                chapter.playUrl = chapterbean.play_url
                chapter.isFree = chapterbean.is_free
                audio.chapters.add(chapter)
            }
            audioList.add(audio)
        }
        outTopicAudio.list = audioList
        callback.onGetTopicListSuccess(Gson().toJson(outTopicAudio))
    }

    override fun onError(failureRet: Any?) {
        // Unlike the works-list callback, this one casts the failure instead of converting it, so
        // a null or non-String value throws here.
        callback.onGetTopicListFailure(failureRet as String)
    }

}
