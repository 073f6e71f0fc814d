/*
 * Reports the result text of an audio list request, success or failure.
 */
package cn.seldatra.android.opensdk.lib.audioinfo

/**
 * 有声故事的接口回调
 */
interface OnGetAudioListCallback {
    fun onGetAudioListSuccess(successRet: String?)
    fun onGetAudioListFailure(failureRet: String?)
}
