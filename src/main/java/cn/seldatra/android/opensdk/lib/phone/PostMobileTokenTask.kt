/*
 * Sends a mobile number and a verify code by POST and relays onStart, onSuccess and onError to the
 * optional callback, which is skipped when null.
 */
package cn.seldatra.android.opensdk.lib.phone

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

class PostMobileTokenTask(
    private val mobile: String,
    private val verifyCode: String,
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
        // Both values go to fixed parameter names, mobile and verify_code, and are added before
        // the call to super.requestExe().
        method("/user/token/mobile")
            .addParams("mobile", mobile)
            .addParams("verify_code", verifyCode)
        return super.requestExe()
    }
}
