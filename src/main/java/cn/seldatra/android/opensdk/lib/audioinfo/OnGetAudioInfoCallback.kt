/*
 * Reports the result text of an audio detail request, success or failure.
 */
package cn.seldatra.android.opensdk.lib.audioinfo

interface OnGetAudioInfoCallback {
    fun onGetAudioInfoSuccess(successRet: String?)

    fun onGetAudioInfoFailed(failureRet: String?)
}
