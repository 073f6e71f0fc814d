package cn.seldatra.android.opensdk.lib.user

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

/**
 * 前端向AppServer端请求获取tenantToken
 */
internal class PostTenantTokenTask(private val ticket:String, private var weakActivity: WeakReference<Activity>?, val callback: OnTaskCallback?) : BasePostAsyncTask() {

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    /**
     * failureRet may be null and is passed on unchanged.
     */
    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    override fun requestExe(): Response {
        // The ticket must be attached before super.requestExe() sends the request.
        method("/user/token/tenant")
            .addParams("ticket", ticket)
        return super.requestExe()
    }

    /**
     * Only a weak reference is held, so the Activity can still be collected.
     */
    override fun getWeakActivity(): WeakReference<Activity>? {
        return weakActivity
    }

    override fun setWeakActivity(weakActivity: WeakReference<Activity>?) {
        this.weakActivity = weakActivity
    }

}
