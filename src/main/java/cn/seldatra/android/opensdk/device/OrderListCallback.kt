package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.order.OnGetOrderListCallback
import cn.seldatra.android.opensdk.lib.order.OrderListBean
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the order list from the raw response with org.json rather than Gson, reading each field
 * by key.
 */
class OrderListCallback internal constructor(private val callBack: OnGetOrderListCallback) : OnTaskCallback {
    override fun onStart() {}

    override fun onSuccess(successRet: Any?) {
        val orderListJson = successRet as String
        val orderlist = OrderListBean()
        // A JSONException stops the parse and is reported as a failure, never as a shorter list.
        try {
            val jsonObject = JSONObject(orderListJson)
            val orderInfo = jsonObject["data"] as JSONObject
            val jsonArray = orderInfo.getJSONArray("list")
            val len = jsonArray.length()
            // Every listed key but pay_time and pay_way, which an unpaid order may lack, must be
            // present with the stated type. getString/getInt throw JSONException when one is not.
            for (i in 0 until len) {
                val jsonInfo = jsonArray[i] as JSONObject
                val obj = OrderListBean.ListBean()
                obj.goodsName = jsonInfo.getString("goods_name")
                obj.objType = jsonInfo.getString("obj_type")
                obj.orderId = jsonInfo.getInt("order_id")
                obj.orderPrice = jsonInfo.getInt("order_price")
                obj.orderTime = jsonInfo.getString("order_time")
                obj.payTime = jsonInfo.optString("pay_time")
                obj.payWay = jsonInfo.optString("pay_way")
                orderlist.list.add(obj)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callBack.onGetOrderFailure(e.toString())
            return
        }
        callBack.onGetOrderSuccess(Gson().toJson(orderlist))
    }

    override fun onError(failureRet: Any?) {
        callBack.onGetOrderFailure(failureRet as String)
    }

}
