package cn.seldatra.android.opensdk.lib.utils

/**
 * baidu_READ_PHONE_STATE
 * 定位要求的权限code
 */
const val BAIDU_READ_PHONE_STATE = 100
