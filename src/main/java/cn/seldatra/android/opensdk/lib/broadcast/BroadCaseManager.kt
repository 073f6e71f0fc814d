/*
 * Wraps LocalBroadcastManager so broadcasts stay inside the app process. Callers register and
 * unregister receivers here. Three send methods each post an intent with action
 * ACTION_USERINFO_COMMAND, carrying a command extra for login success, login failure or VIP
 * purchase success. Every method reads IDYCommon.application with a non-null assertion, so it
 * throws if that is still null.
 */
package cn.seldatra.android.opensdk.lib.broadcast

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import cn.seldatra.android.opensdk.lib.IDYCommon

object BroadCaseManager {
    /**
     * A receiver gets the send methods' intents only if its filter matches
     * ACTION_USERINFO_COMMAND.
     */
    fun registerReceiver(broadcastReceiver: BroadcastReceiver, intentFilter :IntentFilter) {
        val application: Application = IDYCommon.application!!
        LocalBroadcastManager.getInstance(application).registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * LocalBroadcastManager holds the receiver until this is called, so owners should unregister
     * when done.
     */
    fun unRegisterReceiver(broadcastReceiver: BroadcastReceiver) {
        val application: Application = IDYCommon.application!!
        LocalBroadcastManager.getInstance(application).unregisterReceiver(broadcastReceiver)
    }

    fun sendLoginSuccessBroadCast() {
        // All three events share one action, so receivers tell them apart only by the
        // USERINFO_EXTRA_COMMAND extra.
        val intent = Intent(ACTION_USERINFO_COMMAND)
        intent.putExtra(USERINFO_EXTRA_COMMAND, USER_LOGIN_SUCCESS)
        val application: Application = IDYCommon.application!!
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
    }

    fun sendLoginFaildBroadCast() {
        val intent = Intent(ACTION_USERINFO_COMMAND)
        intent.putExtra(USERINFO_EXTRA_COMMAND, USER_LOGIN_FAILD)
        val application: Application = IDYCommon.application!!
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
    }

    fun sendBuyVipSuccessBroadCast() {
        val intent = Intent(ACTION_USERINFO_COMMAND)
        intent.putExtra(USERINFO_EXTRA_COMMAND, USER_BUY_VIP_SUCCESS)
        val application: Application = IDYCommon.application!!
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
    }
}
