/*
 * Holds a token and its expire_at string. data stays null until it is assigned.
 */
package cn.seldatra.android.opensdk.lib.user

/**
 * 与app server端获取的内容
 */
internal class UserTokenBean {

    var data: DataBean? = null

    class DataBean {
        var token: String? = null
        var expire_at: String? = null
    }

}
