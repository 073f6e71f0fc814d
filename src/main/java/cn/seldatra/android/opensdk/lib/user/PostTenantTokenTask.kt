/*
 * Posts a ticket to /user/token/tenant to obtain a tenant token through the base POST task. Start,
 * success and error events are passed on to the optional callback.
 */
package cn.seldatra.android.opensdk.lib.user

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

/**
 * 前端向AppServer端请求获取tenantToken
 */
internal class PostTenantTokenTask(private val ticket:String, override var weakActivity: WeakReference<Activity>?, val callback: OnTaskCallback?) : BasePostAsyncTask() {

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
        // addParams is chained on the value method() returns, so the ticket is attached to the
        // same request before super.requestExe() sends it.
        method("/user/token/tenant")
            .addParams("ticket", ticket)
        return super.requestExe()
    }
}
