/*
 * Interface for receiving the success or failure text of an order.
 */
package cn.seldatra.android.opensdk.lib.order

interface OnCreateOrderCallback {
    fun onGetOrderSuccess(successRet:String?)
    fun onGetOrderFailure(failureRet:String?)
}
