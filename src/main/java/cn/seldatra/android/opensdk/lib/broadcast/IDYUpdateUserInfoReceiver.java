/*
 * Receives a broadcast carrying a user-info command code and passes that code, with the whole
 * intent, to an optional callback.
 */
package cn.seldatra.android.opensdk.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

public class IDYUpdateUserInfoReceiver extends BroadcastReceiver {
    public static final String ACTION_USERINFO_COMMAND = "com.appshare.android.ilisten.media.action.update.userinfo.COMMAND";
    public static final String USERINFO_EXTRA_COMMAND = "userinfo_commad";
    /**
     * Command codes expected in the extra named by USERINFO_EXTRA_COMMAND.
     */
    public static final int USER_LOGIN_SUCCESS = 100;
    public static final int USER_LOGIN_FAILD = 101;
    public static final int USER_BUY_VIP_SUCCESS = 102;
    @Nullable
    public OnUpdateUserInfoCallback callback;

    public IDYUpdateUserInfoReceiver(@Nullable OnUpdateUserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // With no callback the broadcast is ignored; an intent lacking the extra passes -1,
        // outside the 100 to 102 codes.
        if(callback != null)
            callback.onReceiveUpdateUserInfoCommond(intent.getIntExtra(USERINFO_EXTRA_COMMAND, -1) ,intent);
    }

}
