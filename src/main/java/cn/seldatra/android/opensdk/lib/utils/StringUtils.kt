/*
 * Two null-tolerant string checks: emptiness, and a mobile-number pattern.
 */
package cn.seldatra.android.opensdk.lib.utils

object StringUtils {

    fun isEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }

    /**
     * 手机号码：11位数字，1开头，第二位3-9
     */
    fun isValidOfPhoneNumber(phoneNumber: String?): Boolean {
        // "12345" fails this check, so AccountTest expects no request for it.
        return phoneNumber != null && Regex("^1[3-9]\\d{9}$").matches(phoneNumber)
    }
}
