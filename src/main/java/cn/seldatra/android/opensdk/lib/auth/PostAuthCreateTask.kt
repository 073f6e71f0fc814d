/*
 * Redeems a code as a POST task. requestExe targets /auth with the code as the redeem_code
 * parameter, then returns the base class's response. Start, success and error are forwarded to the
 * optional callback.
 */
package cn.seldatra.android.opensdk.lib.auth

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

/**
 * 兑换码兑换
 */
class PostAuthCreateTask(
    private val redeemCode: String,
    override var weakActivity: WeakReference<Activity>?,
    val callback: OnTaskCallback?
) : BasePostAsyncTask() {

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    @Throws(Exception::class)
    override fun requestExe(): Response {
        // The path and the redeem_code parameter are set here, before the base requestExe is
        // called.
        method("/auth").addParams("redeem_code", redeemCode)
        return super.requestExe()
    }
}
