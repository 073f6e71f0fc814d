/*
 * Requests one page of album categories and forwards the start, success and error events to the
 * optional callback. When the callback is null, those events are dropped.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 获取专辑分类列表Task
 */
class GetCategoryListTask(private val limit: Int, private val pageToken: String?,
                          override var weakActivity: WeakReference<Activity>?, val callback: OnTaskCallback?) : BaseGetAsyncTask() {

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
     * The path is passed to method before super.requestExe runs. A null pageToken becomes an empty
     * page_token, so limit 10 with no token gives /category?page_token=&limit=10.
     */
    override fun requestExe(): Response {
        method("/category?page_token=${pageToken ?: ""}&limit=$limit")
        return super.requestExe()
    }
}
