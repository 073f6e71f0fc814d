/*
 * Sets the inherited trace settings for important traces: separate storage keys, batches of at
 * most 5, and type code "2".
 */
package cn.seldatra.android.opensdk.lib.trace

/**
 * 重要埋点的类型数据定义
 */
internal class ImportantType : TraceType() {
    init {
        SAVED_TRACE_COUNT = "savedTraceCount_Important"
        MAX_SEND_COUNT = 5
        SEND_INTERVAL_TIME = 30
        LAST_SEND_TIME =  "lastSendTime_Important"
        TRACE_TYPE = "2"
    }
}
