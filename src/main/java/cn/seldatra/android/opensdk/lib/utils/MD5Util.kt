/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex text.
 */
package cn.seldatra.android.opensdk.lib.utils

import java.security.MessageDigest

object MD5Util {

    /**
     * UTF-8 字节的 MD5，32位小写十六进制
     */
    fun getMD5String(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        // Each of the 16 bytes is formatted as two hex digits, negative bytes included, giving 32
        // characters.
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
