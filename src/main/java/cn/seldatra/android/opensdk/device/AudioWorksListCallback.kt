/*
 * Turns a successful task result, expected as a JSON string, into the SDK's outbound audio-list
 * form and returns it as JSON. onSuccess parses the string with Gson into AudioListBean, then
 * copies the page and each audio item field by field into OutAudioBean, attaching goods and
 * chapters to each item, and serializes the result again. Errors go as text to the wrapped
 * OnGetAudioWorksCallback, and onStart does nothing.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutAudioBean
import cn.seldatra.android.opensdk.lib.OutBean.OutGoodsBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.AudioListBean
import cn.seldatra.android.opensdk.lib.audioinfo.works.OnGetAudioWorksCallback
import com.google.gson.Gson

class AudioWorksListCallback internal constructor(private val callback: OnGetAudioWorksCallback) : OnTaskCallback {

    override fun onStart() {
    }

    override fun onSuccess(successRet: Any?) {
        // A null or non-String result throws here, before the wrapped callback is called.
        val worksJson = successRet as String
        val gson = Gson()
        val worksBean = gson.fromJson(worksJson, AudioListBean::class.java)
        val outWorks = OutAudioBean()
        outWorks.page = worksBean.data.page
        val audioList: ArrayList<OutAudioBean.AudioBean> = ArrayList()
        // Items keep their source order, and each item's chapters list is iterated too, so it must
        // not be null.
        for (audioBean in worksBean.data.list) {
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
            // Items without goods leave goodsBean unset. When goods are present, their audioId
            // falls back to an empty string if the item id is null.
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
        outWorks.list = audioList
        // Success is reported as a freshly serialized JSON string built from the output bean.
        callback.onGetAudioWorksSuccess(Gson().toJson(outWorks))
    }

    override fun onError(failureRet: Any?) {
        // A null failure is passed on as null, and any other object is passed on as its toString
        // text, with no cast.
        callback.onGetAudioWorksFailure(failureRet?.toString())
    }

}
