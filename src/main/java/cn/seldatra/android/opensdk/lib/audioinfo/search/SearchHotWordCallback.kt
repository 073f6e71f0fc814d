/*
 * Receives a hot-word search result string on success or failure.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.search

interface SearchHotWordCallback {
    fun onSearchHotWordSuccess(successRet: String?)
    fun onSearchHotWordFailure(failureRet: String?)
}
