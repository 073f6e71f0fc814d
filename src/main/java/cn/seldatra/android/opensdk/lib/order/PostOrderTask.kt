/*
 * Sends a POST to /order for one goods item and relays onStart, onSuccess and onError to the
 * optional callback, which is skipped when null.
 */
package cn.seldatra.android.opensdk.lib.order

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

class PostOrderTask(
    private val goodId: Int,
    override var weakActivity: WeakReference<Activity>?,
    val callback: OnTaskCallback?
) : BasePostAsyncTask() {

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    override fun requestExe(): Response {
        // The goods id is sent as a parameter in string form, so goodId 7 becomes goods_id "7".
        method("/order").addParams("goods_id", "$goodId")
        return super.requestExe()
    }
}
