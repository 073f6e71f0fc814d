/*
 * Forwards a hot-word search task result unchanged as its JSON string, without parsing it. Errors
 * are cast to String and passed to the failure method.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.search.SearchHotWordCallback

class SearchHotkeyWordCallback internal constructor(private val callback: SearchHotWordCallback) : OnTaskCallback {
    override fun onStart() {}

    override fun onSuccess(successRet: Any?) {
        val hotWordJson = successRet as String
        callback.onSearchHotWordSuccess(hotWordJson)
    }

    override fun onError(failureRet: Any?) {
        callback.onSearchHotWordFailure(failureRet as String)
    }

}
