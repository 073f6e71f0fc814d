/*
 * Completes the order flow by turning a payment-parameter response into the payload for
 * OnCreateOrderCallback. It reads data.sys_id and data.params and sends a JSON object with
 * orderID, paySysID and params.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.order.OnCreateOrderCallback
import org.json.JSONObject

class GenOrderParamsTaskCallback(
    private val orderId: Int,
    private val callBack: OnCreateOrderCallback
) : OnTaskCallback {
    override fun onStart() {}

    override fun onSuccess(successRet: Any?) {
        val jsonObject = JSONObject()
        val responseJson = JSONObject(successRet as String)
        val paymentInfo = responseJson["data"] as JSONObject
        // orderID is stored as text, so an order id of 1024 is sent as "1024".
        jsonObject.put("orderID", orderId.toString())
        jsonObject.put("paySysID", paymentInfo.getString("sys_id"))
        jsonObject.put("params", paymentInfo.getJSONObject("params"))
        callBack.onGetOrderSuccess(jsonObject.toString())
    }

    override fun onError(failureRet: Any?) {
        callBack.onGetOrderFailure(failureRet as String)
    }
}
