/*
 * Converts the JSON text of an audio-list response into an OutAudioBean and delivers it as
 * Gson-serialized JSON to the OnGetAudioListCallback. onSuccess parses the text into AudioListBean
 * and carries over the page value. For each list entry it then builds an AudioBean with its
 * fields, optional goods and chapters, keeping the response order. Failures are passed through as
 * a String.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutAudioBean
import cn.seldatra.android.opensdk.lib.OutBean.OutGoodsBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.AudioListBean
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioListCallback
import com.google.gson.Gson

class AudioListTaskCallback(private val callback: OnGetAudioListCallback) : OnTaskCallback {
    override fun onStart() {}
    override fun onSuccess(successRet: Any?) {
        val gson = Gson()
        val audioListBean = gson.fromJson(successRet as String, AudioListBean::class.java)
        val outAudioList = OutAudioBean().apply {
            page = audioListBean.data.page
        }
        var outAudio: OutAudioBean.AudioBean
        var outChapter: OutAudioBean.AudioBean.ChapterBean
        val outListAudio = ArrayList<OutAudioBean.AudioBean>()
        for (audioBean: AudioListBean.DataBean.ListBean in audioListBean.data.list) {
            outAudio = OutAudioBean.AudioBean()
            outAudio.audioId = audioBean.id
            outAudio.audioName = audioBean.audio_name
            outAudio.audioIntro = audioBean.audio_intro
            outAudio.audioIcon = audioBean.audio_icon
            outAudio.audioWriterName = audioBean.audio_writer_name
            outAudio.audioAuthorName = audioBean.audio_author_name
            outAudio.audioAgeLabel = audioBean.audio_age_label
            outAudio.chapterCount = audioBean.chapter_count
            outAudio.vipIsFree = audioBean.vip_is_free
            // Goods is set only when the entry has one; its audioId falls back to an empty string
            // when the entry id is null.
            audioBean.goods?.let {
                outAudio.goodsBean = OutGoodsBean().apply {
                    goodsName = it.goods_name
                    goodsId = it.goods_id
                    goodsPrice = it.goods_price
                    audioId = audioBean.id ?: ""
                    objType = it.obj_type
                }
            }

            // Every chapter of the entry is appended in order; unlike the detail callback,
            // play_url is copied without an empty-string default.
            for (chapterbean: AudioListBean.DataBean.ListBean.ChaptersBean in audioBean.chapters) {
                outChapter = OutAudioBean.AudioBean.ChapterBean()
                outChapter.chapterId = chapterbean.id
                outChapter.chapterName = chapterbean.chapter_name
                outChapter.playUrl = chapterbean.play_url
                outChapter.isFree = chapterbean.is_free
                outAudio.chapters.add(outChapter)
            }

            outListAudio.add(outAudio)
        }
        // The list is assigned after the loop, so an empty response list still produces an empty
        // list on the output.
        outAudioList.list = outListAudio

        callback.onGetAudioListSuccess(Gson().toJson(outAudioList))
    }

    override fun onError(failureRet: Any?) {
        callback.onGetAudioListFailure(failureRet as String)
    }
}
