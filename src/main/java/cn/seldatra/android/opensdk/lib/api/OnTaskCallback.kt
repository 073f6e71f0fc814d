/*
 * Callback set for a task's start, success and failure, with untyped results.
 */
package cn.seldatra.android.opensdk.lib.api

interface OnTaskCallback {

    fun onStart()

    fun onSuccess(successRet: Any?)

    fun onError(failureRet: Any?)
}
