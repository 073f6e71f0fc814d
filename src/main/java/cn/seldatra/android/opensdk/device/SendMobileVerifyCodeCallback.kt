/*
 * Forwards task results to an optional verify-code callback as strings. With a null callback both
 * results are dropped, and a non-String result throws on the cast.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.phone.OnGetVerifyCodeCallback

class SendMobileVerifyCodeCallback (private val callback: OnGetVerifyCodeCallback?) : OnTaskCallback {

    override fun onStart() {
    }

    override fun onSuccess(successRet: Any?) {
        callback?.onVerifyCodeSuccess(successRet as String)
    }

    override fun onError(failureRet: Any?) {
        callback?.onVerifyCodeFailed(failureRet as String)
    }
    
}
