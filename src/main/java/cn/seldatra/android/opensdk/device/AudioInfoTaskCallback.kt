/*
 * Turns the JSON text of an audio-detail response into a flattened PushAudioInfo and hands it,
 * serialized again with Gson, to the OnGetAudioInfoCallback given at construction. onSuccess
 * parses the text into AudioInfoBean, copies the audio fields with defaults where data is absent,
 * attaches goods when present, then fills the chapter list, narrowed to one chapter when a chapter
 * id was supplied. Errors are forwarded unchanged as a String to the failure method.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutGoodsBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioInfoCallback
import cn.seldatra.android.opensdk.lib.audioinfo.PushAudioInfo
import com.google.gson.Gson

class AudioInfoTaskCallback(
    private val chapterId: String?,
    private val callBack: OnGetAudioInfoCallback
) : OnTaskCallback {
    override fun onStart() {}

    /**
     * A missing data object gives empty strings for the text fields and false for vipIsFree, while
     * chapterCount is passed through and may stay null; such a response yields blank fields and no
     * chapters.
     */
    override fun onSuccess(successRet: Any?) {
        val gson = Gson()
        val audioInfoBean = gson.fromJson(successRet as String, AudioInfoBean::class.java)
        val pushAudioInfo = PushAudioInfo()
        pushAudioInfo.audioId = audioInfoBean.data?.id ?: ""
        pushAudioInfo.audioName = audioInfoBean.data?.audio_name ?: ""
        pushAudioInfo.audioAgeLabel = audioInfoBean.data?.audio_age_label ?: ""
        pushAudioInfo.audioIntro = audioInfoBean.data?.audio_intro ?: ""
        pushAudioInfo.audioIcon = audioInfoBean.data?.audio_icon ?: ""
        pushAudioInfo.audioWriterName = audioInfoBean.data?.audio_writer_name ?: ""
        pushAudioInfo.audioAuthorName = audioInfoBean.data?.audio_author_name ?: ""
        pushAudioInfo.chapterCount = audioInfoBean.data?.chapter_count
        pushAudioInfo.vipIsFree = audioInfoBean.data?.vip_is_free ?: false
        audioInfoBean.data?.let {
            // Goods is attached only when both data and its goods object exist; the goods entry
            // also carries the audio id, or an empty string when it is null.
            it.goods?.let { goods->
                pushAudioInfo.goodsBean = OutGoodsBean().apply {
                    goodsName = goods.goods_name
                    goodsId = goods.goods_id
                    goodsPrice = goods.goods_price
                    audioId = audioInfoBean.data?.id ?: ""
                    objType = goods.obj_type
                    tips = goods.tips
                }
            }
        }

        // With a chapter id only the matching chapter is pushed, otherwise all of them
        if (!chapterId.isNullOrEmpty()) {
            var pushChapter: PushAudioInfo.PushAudioChapter
            val chapters: List<AudioInfoBean.DataBean.ChaptersBean> = audioInfoBean.data?.chapters ?: ArrayList()
            for (chapterbean in chapters) {
                // A chapter matches when the requested id equals either its id or its chapter_id
                // turned into text, so a chapterId of "12" matches a chapter whose chapter_id is
                // 12. The break means at most one chapter is added, and none when nothing matches.
                if (chapterId.equals(chapterbean.id) || chapterId.equals(chapterbean.chapter_id.toString())) {
                    pushChapter = PushAudioInfo.PushAudioChapter().apply {
                        chapterId = chapterbean.id
                        chapterName = chapterbean.chapter_name
                        playUrl = chapterbean.play_url?: ""
                        isFree = chapterbean.is_free
                    }
                    pushAudioInfo.chapters.add(pushChapter)
                    break
                }
            }
        } else {
            var pushChapter: PushAudioInfo.PushAudioChapter
            val chapters: List<AudioInfoBean.DataBean.ChaptersBean> = audioInfoBean.data?.chapters ?: ArrayList()
            // With no chapter id, every chapter is copied in response order, and a missing
            // play_url becomes an empty string as in the matching branch.
            for (chapterbean in chapters) {
                pushChapter = PushAudioInfo.PushAudioChapter().apply {
                    chapterId = chapterbean.id
                    chapterName = chapterbean.chapter_name
                    playUrl = chapterbean.play_url?: ""
                    isFree = chapterbean.is_free
                }
                pushAudioInfo.chapters.add(pushChapter)
            }
        }

        // The caller receives JSON text built from PushAudioInfo, not the object itself.
        callBack.onGetAudioInfoSuccess(Gson().toJson(pushAudioInfo))
    }

    override fun onError(failureRet: Any?) {
        callBack.onGetAudioInfoFailed(failureRet as String)
    }
}
