/*
 * Fetches one page of a topic's audio list as a GET task. The caller supplies the topic id, an
 * optional vip_is_free filter, a page token and a limit. requestExe builds the request path and
 * then returns the base class's response. The three lifecycle hooks pass start, success and error
 * straight on to the optional callback.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.topic

import android.app.Activity

import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import java.lang.ref.WeakReference

import okhttp3.Response

/**
 * 专题音频列表接口
 */
class GetTopicListTask(
    private val topicId: String,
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
        // When vipIsFree is null, the vip_is_free parameter is left out entirely. A null pageToken
        // is sent as an empty page_token, so topic 7 with limit 20 gives
        // /topic/7/audio?page_token=&limit=20.
        if (vipIsFree != null) {
            method("/topic/${topicId}/audio?vip_is_free=$vipIsFree&page_token=${pageToken ?: ""}&limit=${limit}")
        } else {
            method("/topic/${topicId}/audio?page_token=${pageToken ?: ""}&limit=${limit}")
        }
        return super.requestExe()
    }
}
