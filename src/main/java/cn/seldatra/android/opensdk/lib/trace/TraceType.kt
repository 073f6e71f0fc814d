/*
 * Holds the per-category trace settings, which subclasses overwrite in their init blocks.
 */
package cn.seldatra.android.opensdk.lib.trace

/**
 * 埋点类型的数据
 */
open class TraceType {
    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var SAVED_TRACE_COUNT: String
    var MAX_SEND_COUNT = 1
    var SEND_INTERVAL_TIME = 0
    lateinit var LAST_SEND_TIME: String
    var TRACE_TYPE = "-1"
}
