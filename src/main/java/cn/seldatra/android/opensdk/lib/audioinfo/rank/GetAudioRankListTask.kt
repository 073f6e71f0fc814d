/*
 * Requests one page of an audio ranking chosen by rankType. The start, success and error events go
 * to the optional callback, and they are dropped when that callback is null.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.rank

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 获取音频排行列表Task
 */
class GetAudioRankListTask(private val rankType: String, private val vipIsFree: String?, private val limit: Int,
                           private val pageToken: String?, override var weakActivity: WeakReference<Activity>?,
                           val callback: OnTaskCallback?) : BaseGetAsyncTask() {

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    /**
     * vip_is_free is added only when vipIsFree is non-null, and a null pageToken leaves page_token
     * empty. For example, rankType "A", vipIsFree "1", limit 20 and no token give
     * /rank/audio?rank_type=A&vip_is_free=1&page_token=&limit=20.
     */
    override fun requestExe(): Response {
        if (vipIsFree != null) {
            method("/rank/audio?rank_type=$rankType&vip_is_free=$vipIsFree&page_token=${pageToken ?: ""}&limit=$limit")
        } else {
            method("/rank/audio?rank_type=$rankType&page_token=${pageToken ?: ""}&limit=$limit")
        }
        return super.requestExe()
    }
}
