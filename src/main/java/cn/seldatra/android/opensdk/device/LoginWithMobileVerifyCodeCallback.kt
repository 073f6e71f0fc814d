/*
 * Handles a verify-code login task. onStart signals beforeLogin, a success result is parsed for
 * the token, which is stored through IDYCommon, and errors go to onLoginFailure.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.user.IDYLoginSeldatraCallback
import cn.seldatra.android.opensdk.lib.user.UserTokenBean
import com.google.gson.Gson

class LoginWithMobileVerifyCodeCallback internal constructor(private val callback: IDYLoginSeldatraCallback?) : OnTaskCallback {

    override fun onStart() {
        callback?.beforeLogin()
    }

    /**
     * Calls no success method on callback itself and only passes callback on to doGetUserInfo.
     */
    override fun onSuccess(successRet: Any?) {
        val mobileTokenJson = successRet as String

        val gson = Gson()
        val mobileTokenBean = gson.fromJson(mobileTokenJson,
                UserTokenBean::class.java)
        val data = mobileTokenBean.data
        // A missing data or token throws at !! before any token is stored.
        val token = data!!.token
        IDYCommon.setIDYToken(token!!)
        // Fetch the user info with the new token
        IDYCommon.doGetUserInfo(callback)
    }

    override fun onError(failureRet: Any?) {
        callback?.onLoginFailure(failureRet)
    }

}
