/*
 * Handles the first step of order creation. It parses the create-order response into OrderBean and
 * hands its order_id and the same callback to IDYSdkApi.doGenOrderParams. Success is reported only
 * after that second request, while a failure here goes straight to onGetOrderFailure.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.order.OnCreateOrderCallback
import cn.seldatra.android.opensdk.lib.order.OrderBean
import com.google.gson.Gson

class OrderCreateTaskCallback(private val callBack: OnCreateOrderCallback) : OnTaskCallback {
    override fun onStart() {}
    override fun onSuccess(successRet: Any?) {
        val gson = Gson()
        val orderBean = gson.fromJson(successRet as String, OrderBean::class.java)
        val data: OrderBean.DataBean = orderBean.data!!
        IDYSdkApi.doGenOrderParams(data.order_id, callBack)
    }

    override fun onError(failureRet: Any?) {
        callBack.onGetOrderFailure(failureRet as String)
    }

}
