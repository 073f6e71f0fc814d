/*
 * Sends a POST for one order and relays onStart, onSuccess and onError to the optional callback,
 * which is skipped when null.
 */
package cn.seldatra.android.opensdk.lib.order

import android.app.Activity
import cn.seldatra.android.opensdk.lib.api.BasePostAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import java.lang.ref.WeakReference
import okhttp3.Response

/**
 * Requests the payment parameters for an existing order.
 */
class PostOrderParamsTask(
        private val orderId: Int,
        override var weakActivity: WeakReference<Activity>?,
        val callback: OnTaskCallback?
) :
        BasePostAsyncTask() {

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
        // The order id is put into the path itself, so orderId 42 gives /order/42/pay_params, and
        // no parameters are added.
        method("/order/$orderId/pay_params")
        return super.requestExe()
    }
}
