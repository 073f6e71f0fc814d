/*
 * Process-wide singleton holding mutable configuration and session state: endpoint URLs, caller
 * and version strings, app credentials, feature switches, authorization strings, device id, and
 * the current user and listening context. Every field except the constants is a plain var with no
 * synchronization, so any caller can read or overwrite it at any time.
 */
package cn.seldatra.android.opensdk.lib

import cn.seldatra.android.opensdk.lib.user.UserInfoBean

object IDYConfig {
    var PRD_CALLER = "3012"
    var BASE_URL = "https://open.vendor.example/inside/api/v1/inner"
    var BASE_OUT_URL = "https://open.vendor.example/inside/api/v1/outer"
    var BASE_WEB_URL = "https://open.vendor.example"
    var TRACE_URL = "https://tr.vendor.example/trace/addWX/"
    var PRD_VERSION = "1.5.7"
    var SELDATRA_APP_ID = ""
    var SELDATRA_APP_KEY = ""
    var debugMode = false
    var useSeldatraPay = false
    var useSeldatraAccountValidate = true
    var useSeldatraAccountPhoneNumber = ""
    /**
     * Built from BASE_WEB_URL once, when the object initializes; changing BASE_WEB_URL afterwards
     * does not update this value.
     */
    var SELDATRA_SDK_MAIN_PAGE ="$BASE_WEB_URL/h5/inside/version/home20181206.html"
    var AUTHORIZATION_DEVICE = ""
    var AUTHORIZATION_USER = ""
    var AUTHORIZATION = ""
    var DEVICE_ID = ""
    const val ARG_PARAM1 = "param1"
    const val ARG_PARAM2 = "param2"
    const val ORDER_CANCLED = "order_cancled";

    const val ORDER_FAILED = "order_failed";

    var userInfoBean = UserInfoBean()  // 当前用户信息
    var uniqueId = ""
    var audioIconUrl = ""   // 当前听的图标链接
    var audioIntro = ""     // 当前听的专辑介绍
    var userAge = 5         // 当前听的故事使用的年龄段
}
