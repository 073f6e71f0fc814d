/*
 * Declares success and failure hooks for an audio rank list request, and both take nullable text.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.rank

interface OnGetAudioRankListCallback {
    fun onGetAudioRankSuccess(successRet: String?)
    fun onGetAudioRankFailure(failureRet: String?)
}
