/*
 * Declares success and failure hooks for a redeem code result, each taking a nullable string.
 */
package cn.seldatra.android.opensdk.lib.auth

interface OnPostAuthCreateCallBack {
    fun onPostAuthCreateSuccess(successRet: String?)
    fun onPostAuthCreateFailure(failureRet: String?)
}
