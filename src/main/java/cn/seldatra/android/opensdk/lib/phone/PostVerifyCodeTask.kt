/*
 * Sends a POST for a verify code for one mobile number and relays lifecycle events to the optional
 * callback, which is skipped when null.
 */
package cn.seldatra.android.opensdk.lib.phone

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

class PostVerifyCodeTask(
    private val mobile: String,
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

    override fun requestExe(): Response {
        // The number goes into the path itself, so "123" gives /user/mobile/123/verify_code.
        method("/user/mobile/$mobile/verify_code")
        return super.requestExe()
    }
}
