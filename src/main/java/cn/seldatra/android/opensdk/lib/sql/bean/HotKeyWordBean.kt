/*
 * Carries one keyword row: its text, highlight flag and age value, all mutable.
 */
package cn.seldatra.android.opensdk.lib.sql.bean

class HotKeyWordBean {

    // ─────────────────────────────────────────────────────── hot keyword, sql column
    var keyword: String? = null

    var is_highlight = false

    var age: String? = null
}
