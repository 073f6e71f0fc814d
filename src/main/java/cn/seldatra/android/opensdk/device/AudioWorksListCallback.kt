package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutAudioBean
import cn.seldatra.android.opensdk.lib.OutBean.OutGoodsBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.AudioListBean
import cn.seldatra.android.opensdk.lib.audioinfo.works.OnGetAudioWorksCallback
import com.google.gson.Gson

/**
 * Adapts a task result into the SDK's audio-works callback. Success passes on a JSON string of an
 * OutAudioBean built from the response, not the parsed object.
 */
class AudioWorksListCallback internal constructor(private val callback: OnGetAudioWorksCallback) : OnTaskCallback {

    override fun onStart() {
    }

    /**
     * The response must hold a data object with page and list. Every item in list becomes one
     * AudioBean, in the same order.
     */
    override fun onSuccess(successRet: Any?) {
        val topicAudioJson = successRet as String
        val gson = Gson()
        val topicAudioBean = gson.fromJson(topicAudioJson, AudioListBean::class.java)
        val outTopicAudio = OutAudioBean()
        outTopicAudio.page = topicAudioBean.data.page
        val audioList: ArrayList<OutAudioBean.AudioBean> = ArrayList()
        for (outAudioBean in topicAudioBean.data.list) {
            val audio = OutAudioBean.AudioBean()
            audio.audioId = outAudioBean.id
            audio.audioName = outAudioBean.audio_name
            audio.audioIntro = outAudioBean.audio_intro
            audio.audioIcon = outAudioBean.audio_icon
            audio.audioWriterName = outAudioBean.audio_writer_name
            audio.audioAuthorName = outAudioBean.audio_author_name
            audio.audioAgeLabel = outAudioBean.audio_age_label
            audio.chapterCount = outAudioBean.chapter_count
            audio.vipIsFree = outAudioBean.vip_is_free
            val goodsbean = outAudioBean.goods
            // A goods entry is attached only when the item has one. Otherwise goodsBean is left
            // untouched.
            if (goodsbean != null) {
                audio.goodsBean = OutGoodsBean()
                val audiogoods = audio.goodsBean
                audiogoods!!.goodsName = goodsbean.goods_name
                audiogoods.goodsId = goodsbean.goods_id
                audiogoods.goodsPrice = goodsbean.goods_price
                // The goods record carries its owning audio's id, or an empty string when the
                // audio has none.
                audiogoods.audioId = outAudioBean.id ?: ""
                audiogoods.objType = goodsbean.obj_type
            }
            for (chapterbean in outAudioBean.chapters) {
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
        callback.onGetAudioWorksSuccess(Gson().toJson(outTopicAudio))
    }

    /**
     * A null failure passes null on; anything else is passed on as its toString().
     */
    override fun onError(failureRet: Any?) {
        callback.onGetAudioWorksFailure(failureRet?.toString())
    }

}
