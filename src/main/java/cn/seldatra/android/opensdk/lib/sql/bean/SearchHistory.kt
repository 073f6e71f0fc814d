package cn.seldatra.android.opensdk.lib.sql.bean

class SearchHistory {

    // ─────────────────────────────────────────────────────── search history, sql column
    var id = 0

    var content: String? = null

    var lastedTime: String? = null

    var count = 0

    /**
     * 0 文本 1 语音
     */
    var tag = 0
}
