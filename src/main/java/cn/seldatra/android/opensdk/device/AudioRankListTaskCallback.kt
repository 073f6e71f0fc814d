/*
 * Maps the JSON text of a ranked audio list into an OutAudioRankBean and passes it, serialized
 * again with Gson, to the OnGetAudioRankListCallback. Each ranking entry wraps its audio in a
 * nested audio object. onSuccess unwraps it, copies its fields including rank, optional goods and
 * every chapter, and keeps the response order. The page value is carried over, and errors are
 * forwarded as a String.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutAudioRankBean
import cn.seldatra.android.opensdk.lib.OutBean.OutGoodsBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.rank.AudioRankBean
import cn.seldatra.android.opensdk.lib.audioinfo.rank.OnGetAudioRankListCallback
import com.google.gson.Gson

class AudioRankListTaskCallback(private val callback: OnGetAudioRankListCallback) :
    OnTaskCallback {
    override fun onStart() {}

    override fun onSuccess(successRet: Any?) {
        val gson = Gson()
        val audioRankBean = gson.fromJson(successRet as String, AudioRankBean::class.java)
        val outAudioRank = OutAudioRankBean().apply {
            page = audioRankBean.data.page
        }
        var outAudio: OutAudioRankBean.OutAudioBean
        var outChapter: OutAudioRankBean.OutAudioBean.OutChapterBean
        val outListAudio = ArrayList<OutAudioRankBean.OutAudioBean>()
        for (rankBean: AudioRankBean.DataBean.ListBean in audioRankBean.data.list) {
            outAudio = OutAudioRankBean.OutAudioBean()
            outAudio.audioId = rankBean.audio.id
            outAudio.audioName = rankBean.audio.audio_name
            outAudio.audioIntro = rankBean.audio.audio_intro
            // The icon is taken from audio_icon_original, not from audio_icon as in the list and
            // detail callbacks.
            outAudio.audioIcon = rankBean.audio.audio_icon_original
            outAudio.audioWriterName = rankBean.audio.audio_writer_name
            outAudio.audioAuthorName = rankBean.audio.audio_author_name
            outAudio.audioAgeLabel = rankBean.audio.audio_age_label
            outAudio.chapterCount = rankBean.audio.chapter_count
            // rank is read from the nested audio object, not from the list entry that wraps it.
            outAudio.rank = rankBean.audio.rank
            outAudio.vipIsFree = rankBean.audio.vip_is_free
            // Goods is set only when the audio has one; its audioId falls back to an empty string
            // when the audio id is null.
            rankBean.audio.goods?.let {
                outAudio.goodsBean = OutGoodsBean().apply {
                    goodsName = it.goods_name
                    goodsId = it.goods_id
                    goodsPrice = it.goods_price
                    audioId = rankBean.audio.id ?: ""
                    objType = it.obj_type
                }
            }

            // All chapters are appended in order, and play_url is copied as-is without a default.
            for (chapterbean: AudioRankBean.DataBean.ListBean.AudioBean.ChaptersBean in rankBean.audio.chapters) {
                outChapter = OutAudioRankBean.OutAudioBean.OutChapterBean()
                outChapter.chapterId = chapterbean.id
                outChapter.chapterName = chapterbean.chapter_name
                outChapter.playUrl = chapterbean.play_url
                outChapter.isFree = chapterbean.is_free
                outAudio.chapters.add(outChapter)
            }

            outListAudio.add(outAudio)
        }
        outAudioRank.list = outListAudio

        // The caller gets the whole ranked page as one JSON string.
        callback.onGetAudioRankSuccess(Gson().toJson(outAudioRank))
    }

    override fun onError(failureRet: Any?) {
        callback.onGetAudioRankFailure(failureRet as String)
    }
}
