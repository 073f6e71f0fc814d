/*
 * Holds an optional data object whose goods_id and auth_time are nullable strings, all null by
 * default.
 */
package cn.seldatra.android.opensdk.lib.auth

class AuthBean {

    var data: DataBean? = null

    class DataBean {
        var goods_id: String? = null
        var auth_time: String? = null

    }
}
