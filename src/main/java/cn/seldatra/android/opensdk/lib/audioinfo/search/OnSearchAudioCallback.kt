/*
 * Receives an audio search result string on success or failure.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.search

interface OnSearchAudioCallback {
    fun onSearchAudioSuccess(successRet: String?)
    fun onSearchAudioFailure(failureRet: String?)
}
