/*
 * Fetches one page of audio works sorted by sort_key as a GET task. requestExe builds a query from
 * the sort key, an optional vip_is_free filter, a page token and a limit, then returns the base
 * class's response. Start, success and error are each forwarded unchanged to the optional
 * callback.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.works

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

/**
 * 作品接口
 */
class GetAudioWorksTask(
    private val sort_key: String,
    private val vipIsFree: String?,
    private val limit: Int,
    private val pageToken: String?,
    override var weakActivity: WeakReference<Activity>?,
    val callback: OnTaskCallback?
) : BaseGetAsyncTask() {

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    @Throws(Exception::class)
    override fun requestExe(): Response {
        // The vip_is_free parameter appears only when vipIsFree is non-null. A null pageToken
        // becomes an empty value, so sort_key hot with limit 10 gives
        // /audio?sort_key=hot&page_token=&limit=10.
        if (vipIsFree != null) {
            method("/audio?sort_key=${sort_key}&vip_is_free=${vipIsFree}&page_token=${pageToken ?: ""}&limit=$limit")
        } else {
            method("/audio?sort_key=${sort_key}&page_token=${pageToken ?: ""}&limit=$limit")
        }
        return super.requestExe()
    }
}
