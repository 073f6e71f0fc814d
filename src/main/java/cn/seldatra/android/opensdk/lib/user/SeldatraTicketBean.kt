/*
 * Holds a parsed ticket response: an integer result code, plus a ticket and its expiry kept as
 * strings.
 */
package cn.seldatra.android.opensdk.lib.user

/**
 * 爱贝云用户凭证-ticket
 */
internal class SeldatraTicketBean {

    var result: Int = 0
    var data: DataBean? = null

    class DataBean {
        var ticket: String? = null
        var expireAt: String? = null
    }

}
