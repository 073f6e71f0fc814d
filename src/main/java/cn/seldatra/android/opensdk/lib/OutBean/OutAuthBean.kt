/*
 * Pairs a goods id with its authorization expiry time.
 */
package cn.seldatra.android.opensdk.lib.OutBean

class OutAuthBean {
    var goodsId: String? = null
    var authTime: String? = null // 到期时间
}
