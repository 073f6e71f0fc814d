/*
 * Declares one hook for user info update commands, receiving the command value and its intent.
 */
package cn.seldatra.android.opensdk.lib.broadcast

import android.content.Intent

interface OnUpdateUserInfoCallback {
    fun onReceiveUpdateUserInfoCommond(command: Int, intent: Intent)
}
