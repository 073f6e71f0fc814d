/*
 * Declares success and failure hooks for an audio works result, each taking a nullable string.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.works

interface OnGetAudioWorksCallback {
    fun onGetAudioWorksSuccess(successRet: String?)
    fun onGetAudioWorksFailure(failureRet: String?)
}
