package cn.seldatra.android.opensdk.lib.user

import cn.seldatra.android.opensdk.lib.api.IDYBaseBean

/**
 * Adds a user payload to IDYBaseBean. data stays null until it is assigned, and both flags default
 * to false.
 */
class UserInfoBean : IDYBaseBean() {
    var data:DataBean? = null

    class DataBean {
        var user_id: Int = 0
        var nickname: String? = null
        var is_vip: Boolean = false
        var is_guest: Boolean = false
    }

}
