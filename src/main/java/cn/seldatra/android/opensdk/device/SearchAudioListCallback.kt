/*
 * Converts a search-audio task result into the SDK search output. Gson parses the JSON string into
 * SearchAudioListBean, page and total are copied, and each result's nested audio and its chapters
 * are mapped into OutSearchAudioBean. The whole is passed back to OnSearchAudioCallback as JSON.
 * Unlike the audio-list callbacks in this package, no goods data is carried over.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutSearchAudioBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.search.OnSearchAudioCallback
import cn.seldatra.android.opensdk.lib.audioinfo.search.SearchAudioListBean
import com.google.gson.Gson

class SearchAudioListCallback internal constructor(private val callback: OnSearchAudioCallback) : OnTaskCallback {
    override fun onStart() {}

    override fun onSuccess(successRet: Any?) {
        // A null or non-String result throws here.
        val searchJson = successRet as String
        val storyList: ArrayList<OutSearchAudioBean.AudioBean> = ArrayList()
        val gson = Gson()
        val searchlistbean = gson.fromJson(searchJson, SearchAudioListBean::class.java)
        val outSearchBean = OutSearchAudioBean()
        outSearchBean.page = searchlistbean.data.page
        // total is copied next to page, whereas the audio-list outputs carry only page.
        outSearchBean.total = searchlistbean.data.total
        // Each result wraps an audio object, and a result whose audio or chapters list is null
        // throws when read.
        for (resultBean in searchlistbean.data.list) {
            val outAudio = OutSearchAudioBean.AudioBean()
            outAudio.audioId = resultBean.audio.id
            outAudio.audioName = resultBean.audio.audio_name
            outAudio.audioIntro = resultBean.audio.audio_intro
            // The icon comes from audio_icon_original, not from audio_icon as in the audio-list
            // mapping.
            outAudio.audioIcon = resultBean.audio.audio_icon_original
            outAudio.audioDescription = resultBean.audio.audio_description
            outAudio.audioWriterName = resultBean.audio.audio_writer_name
            outAudio.audioAuthorName = resultBean.audio.audio_author_name
            outAudio.audioAgeLabel = resultBean.audio.audio_age_label
            outAudio.chapterCount = resultBean.audio.chapter_count
            outAudio.vipIsFree = resultBean.audio.vip_is_free
            for (chapterbean in resultBean.audio.chapters) {
                val outChapter = OutSearchAudioBean.AudioBean.ChapterBean()
                outChapter.chapterId = chapterbean.id
                outChapter.chapterName = chapterbean.chapter_name
                outChapter.playUrl = chapterbean.play_url
                outChapter.isFree = chapterbean.is_free
                outAudio.chapters.add(outChapter)
            }
            storyList.add(outAudio)
        }
        outSearchBean.list = storyList
        callback.onSearchAudioSuccess(Gson().toJson(outSearchBean))
    }

    override fun onError(failureRet: Any?) {
        // A null or non-String failure throws on this cast.
        callback.onSearchAudioFailure(failureRet as String)
    }

}
