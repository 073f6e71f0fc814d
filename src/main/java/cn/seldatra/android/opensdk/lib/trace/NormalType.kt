/*
 * Sets the inherited trace settings for normal traces: separate storage keys, batches of up to 50,
 * and type code "1".
 */
package cn.seldatra.android.opensdk.lib.trace

/**
 * 普通埋点类型数据
 */
internal class NormalType : TraceType() {
    init {
        SAVED_TRACE_COUNT = "savedTraceCount_Normal"
        MAX_SEND_COUNT = 50
        SEND_INTERVAL_TIME = 30
        LAST_SEND_TIME = "lastSendTime_Normal"
        TRACE_TYPE = "1"
    }
}
