@file:JvmName("BaseAsyncTaskKt")

package cn.seldatra.android.opensdk.lib.api

/*
    Idaddy相关 debug log
 */
const val Seldatra_Log = "daddy_log"
