/*
 * Sends a POST to /user/token/guest through the base task. The start, success and error events are
 * passed on to the optional callback, and they are ignored when the callback is null.
 */
package cn.seldatra.android.opensdk.lib.user

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

/**
 * 获取游客身份凭证
 */
internal class PostGuestTokenTask(override var weakActivity: WeakReference<Activity>?, val callback: OnTaskCallback?) : BasePostAsyncTask() {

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
        // Sets the path first; super.requestExe() then runs the request and returns its response.
        method("/user/token/guest")
        return super.requestExe()
    }
}
