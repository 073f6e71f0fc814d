/*
 * Requests an order list with a GET and passes each lifecycle event to the optional callback,
 * skipping it silently when the callback is null.
 */
package cn.seldatra.android.opensdk.lib.order

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BaseGetAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

class GetOrderListTask(
    private val limit: Int,
    var goodsType: String,
    override var weakActivity: WeakReference<Activity>?,
    val callback: OnTaskCallback?
) :
    BaseGetAsyncTask() {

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
        // The query comes only from the two fields; for example, limit 10 and goodsType "vip" give
        // /order?limit=10&goods_type=vip, and this is passed to method() before delegating.
        method("/order?limit=$limit&goods_type=$goodsType")
        return super.requestExe()
    }
}
