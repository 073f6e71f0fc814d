/*
 * Holds order summaries, extending IDYBaseBean; list starts empty rather than null, and ListBean
 * uses camelCase names unlike OrderBean.DataBean.
 */
package cn.seldatra.android.opensdk.lib.order

import cn.seldatra.android.opensdk.lib.api.IDYBaseBean

class OrderListBean : IDYBaseBean() {

    var list: ArrayList<ListBean> = ArrayList()

    class ListBean {

        var orderId: Int = 0
        var goodsName: String? = null
        var objType: String? = null
        var orderPrice: Int = 0
        var orderTime: String? = null
        var payTime: Any? = null
        var payWay: Any? = null
    }
}
