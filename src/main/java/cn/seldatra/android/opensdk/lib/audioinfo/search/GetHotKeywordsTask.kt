/*
 * Builds a GET request for hot search keywords on top of BaseGetAsyncTask, with limit and age in
 * its query. It passes each start, success and error event straight to the optional
 * OnTaskCallback. When the callback is null, those events are dropped silently.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.search

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

class GetHotKeywordsTask(private val limit: Int, private val age: Int,
                         override var weakActivity: WeakReference<Activity>?,
                         private val callback: OnTaskCallback?
): BaseGetAsyncTask(){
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
        // The path, with limit and age in its query, must be set before super.requestExe(), which
        // sends the request.
        method("/search/keyword?limit=$limit&age=$age")
        return super.requestExe()
    }

    /**
     * Returns the constructor's callback, which may be null, so callers can see which listener
     * gets this task's events.
     */
    fun getCallback(): OnTaskCallback? {
        return callback
    }
}
