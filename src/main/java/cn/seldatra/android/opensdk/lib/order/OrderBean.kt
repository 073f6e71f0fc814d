/*
 * Holds one order under data, extending IDYBaseBean; fields use snake_case names, numbers default
 * to 0, strings to null, and pay_time and pay_way are Any? so any value type fits.
 */
package cn.seldatra.android.opensdk.lib.order

import cn.seldatra.android.opensdk.lib.api.IDYBaseBean

class OrderBean : IDYBaseBean() {

    var data: DataBean? = null

    class DataBean {
        var order_id: Int = 0
        var goods_id: Int = 0
        var goods_name: String? = null
        var goods_price: Int = 0
        var obj_type: String? = null
        var obj_id: Int = 0
        var order_price: Int = 0
        var order_time: String? = null
        var pay_status: Int = 0
        var pay_time: Any? = null
        var pay_way: Any? = null
    }
}
