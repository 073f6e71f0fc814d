/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" text and counts the whole minutes between
 * two such texts, using a fresh SimpleDateFormat on each call.
 */
package cn.seldatra.android.opensdk.lib.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DateTimeUtil {

    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun formartDateTime(millis: Long): String {
        return SimpleDateFormat(PATTERN, Locale.US).format(millis)
    }

    /**
     * 两个 formartDateTime 时间之间相差的整分钟数；from 为空时按 0 计
     */
    fun Minute(from: String?, to: String): Long {
        val format = SimpleDateFormat(PATTERN, Locale.US)
        // Integer division truncates toward zero: times 100 seconds apart give 100000 / 60000 = 1.
        // A null `from` parses `to` twice and gives 0.
        return (format.parse(to).time - format.parse(from ?: to).time) / 60000
    }
}
