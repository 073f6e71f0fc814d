/*
 * Interface for receiving the success or failure text of a verify-code request.
 */
package cn.seldatra.android.opensdk.lib.phone

interface OnGetVerifyCodeCallback {
    fun onVerifyCodeSuccess(successRet: String?)
    fun onVerifyCodeFailed(failureRet: String?)
}
