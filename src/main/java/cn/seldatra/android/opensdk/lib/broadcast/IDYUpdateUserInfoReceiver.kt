/*
 * Holds a broadcast action string, the key under which the command travels, and integer command
 * codes 100–102.
 */
package cn.seldatra.android.opensdk.lib.broadcast

const val ACTION_USERINFO_COMMAND = "com.appshare.android.ilisten.media.action.update.userinfo.COMMAND"
const val USERINFO_EXTRA_COMMAND = "userinfo_commad"
const val USER_LOGIN_SUCCESS = 100 // 用户登录成功
const val USER_LOGIN_FAILD = 101 // 用户登录失败
const val USER_BUY_VIP_SUCCESS = 102 // 会员支付成功
