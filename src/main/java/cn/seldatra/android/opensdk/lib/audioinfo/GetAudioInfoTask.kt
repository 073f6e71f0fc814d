/*
 * Fetches the detail of one audio album: requestExe sets the request path from audioId before
 * calling the base task, and the start, success and error hooks pass each stage to the optional
 * callback.
 */
package cn.seldatra.android.opensdk.lib.audioinfo

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * 获取有声故事专辑的详细信息
 */
class GetAudioInfoTask(private val audioId: String,
                       override var weakActivity: WeakReference<Activity>?, val callback: OnTaskCallback?): BaseGetAsyncTask() {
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
        // Must run before super.requestExe so the base request uses this path; audioId is inserted
        // as given.
        method("/audio/$audioId")
        return super.requestExe()
    }
}
