/*
 * Builds a paged GET request that searches audio by keyword through BaseGetAsyncTask. It forwards
 * start, success and error events to the optional OnTaskCallback and ignores them when that
 * callback is null.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.search

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference
import java.net.URLEncoder

import okhttp3.Response

class SearchAudioListTask(private val keyword: String, private val limit: Int,
                          private val pageToken: String?,
                          override var weakActivity: WeakReference<Activity>?,
                          private val callback: OnTaskCallback?)
    : BaseGetAsyncTask() {
    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    override fun requestExe(): Response {
        // Only the keyword is URL-encoded as UTF-8, and a null pageToken becomes an empty
        // page_token. For example, keyword "a b", limit 10 and no token give
        // keyword=a+b&page_token=&limit=10.
        method("/search/audio?keyword=" + URLEncoder.encode(keyword, "UTF-8") +
                "&page_token=" + (pageToken ?: "") + "&limit=" + limit.toString())
        return super.requestExe()
    }

    fun getCallback(): OnTaskCallback? {
        return callback
    }
}
