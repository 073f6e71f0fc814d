/*
 * Fetches one page of audio for a category. The start, success and error events go to the optional
 * OnTaskCallback. requestExe chooses the request path and then calls the base class's requestExe.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.category.audiolist

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 获取分类下的音频列表Task
 */
class GetAudioListByIdTask(private val category_id: String, private val vipIsFree: String?, private val limit: Int,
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
     * vip_is_free is sent only when vipIsFree is non-null, and a null pageToken leaves page_token
     * empty. For example, category "12", null vipIsFree, limit 20 and no token give
     * /category/12/audio?page_token=&limit=20.
     */
    override fun requestExe(): Response {
        if (vipIsFree != null) {
            method("/category/$category_id/audio?vip_is_free=$vipIsFree&page_token=${pageToken ?: ""}&limit=$limit")
        } else {
            method("/category/$category_id/audio?page_token=${pageToken ?: ""}&limit=$limit")
        }
        return super.requestExe()
    }
}
