/*
 * Runs a GET request against the /user path through the base task. Each lifecycle event is passed
 * on to the optional callback, and a null callback drops them without error.
 */
package cn.seldatra.android.opensdk.lib.user

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

/**
 * 获取用户信息
 */
internal class GetUserInfoTask(override var weakActivity: WeakReference<Activity>?, val callback: OnTaskCallback?) : BaseGetAsyncTask() {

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
        // Sets the path on the base task before delegating, so that the base request targets it.
        method("/user")
        return super.requestExe()
    }
}
