/*
 * Runs the SDK's sign-in chains and keeps the authorization state they share in IDYConfig and
 * preferences. A login resets to the device JWT, trades the unique id for a ticket, trades the
 * ticket for a tenant token, then fetches user info. Logout resets and fetches a guest token
 * before the same user-info step. Each request runs as a task on AsyncTask's thread pool, and each
 * step's success callback starts the next step. A failing request reports to the caller's callback
 * and sends the login-failed broadcast.
 */
package cn.seldatra.android.opensdk.lib

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.telephony.TelephonyManager
import android.util.Log

import cn.seldatra.android.opensdk.lib.api.IDYTokenInterface
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.api.Seldatra_Log
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.user.GetUserInfoTask
import cn.seldatra.android.opensdk.lib.user.IDYLoginSeldatraCallback
import cn.seldatra.android.opensdk.lib.user.SeldatraTicketBean
import cn.seldatra.android.opensdk.lib.user.PostGuestTokenTask
import cn.seldatra.android.opensdk.lib.user.PostSeldatraTicketTask
import cn.seldatra.android.opensdk.lib.user.PostTenantTokenTask
import cn.seldatra.android.opensdk.lib.user.UserInfoBean
import cn.seldatra.android.opensdk.lib.user.UserTokenBean
import cn.seldatra.android.opensdk.lib.utils.AppSettingPreferenceUtil
import cn.seldatra.android.opensdk.lib.utils.StringUtils

import com.google.gson.Gson

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.util.Locale

internal object IDYCommon {
     var application: Application? = null
     var idyTokenInterface: IDYTokenInterface? = null
     /**
      * Logout passes this callback to the guest-token chain. When it is null, only the broadcasts
      * report the outcome.
      */
     var updateUserInfoCallback: IDYLoginSeldatraCallback? = null
    /**
     * Clears the user token first, so AUTHORIZATION holds the device JWT until the guest token
     * arrives.
     */
    fun logout(){
        resetAuthorization()
        doGetGuestToken(updateUserInfoCallback)
    }

    /**
     * Clears the user token both in memory and in preferences, then points AUTHORIZATION back at a
     * newly signed device JWT.
     */
    fun resetAuthorization(){
        IDYConfig.AUTHORIZATION_USER = ""
        AppSettingPreferenceUtil.setValue(AppSettingPreferenceUtil.AUTHORIZATION_USER, IDYConfig.AUTHORIZATION_USER)
        // The device authorization is a JWT with subject "seldatra", signed HS256 with the app key's
        // bytes. This throws if SELDATRA_APP_KEY is empty.
        IDYConfig.AUTHORIZATION_DEVICE = Jwts.builder().setSubject("seldatra").signWith(SignatureAlgorithm.HS256, IDYConfig.SELDATRA_APP_KEY.toByteArray()).compact()
        IDYConfig.AUTHORIZATION= IDYConfig.AUTHORIZATION_DEVICE
    }

    /**
     * Example: token abc sets both AUTHORIZATION_USER and AUTHORIZATION to JwtUser abc, and the
     * same value is written to preferences.
     */
    fun setIDYToken(token:String){
        IDYConfig.AUTHORIZATION_USER = "JwtUser $token"
        IDYConfig.AUTHORIZATION= IDYConfig.AUTHORIZATION_USER
        AppSettingPreferenceUtil.setValue(AppSettingPreferenceUtil.AUTHORIZATION_USER, IDYConfig.AUTHORIZATION_USER)
    }
     /**
      * Resets before asking for a ticket, so no earlier user token stays in AUTHORIZATION during
      * the new login.
      */
     fun loginSeldatra(uniqueId:String, mobileNumber:String?,callback: IDYLoginSeldatraCallback?){
        resetAuthorization()
        // The timestamp is in Unix seconds, so 1700000000123 ms becomes 1700000000. A null
        // mobileNumber is sent as an empty string.
        PostSeldatraTicketTask(IDYConfig.SELDATRA_APP_ID, uniqueId,mobileNumber?: "",(System.currentTimeMillis() / 1000).toString(), null, object : OnTaskCallback {
            override fun onStart() {
                callback?.beforeLogin()
            }
            override fun onSuccess(successRet: Any?) {
                val gson = Gson()
                // The cast throws if the task passes something other than a String. Gson returns
                // null for an empty string, which is why the bean is nullable.
                val seldatraTicketBean: SeldatraTicketBean? = gson.fromJson(successRet as String, SeldatraTicketBean::class.java)
                // A response without data is reported as a failure, the same way as onError.
                seldatraTicketBean?.data?.let{
                    genIDYAccessToken(it.ticket, callback)
                } ?: onError(successRet)
            }
            override fun onError(failureRet: Any?) {
                callback?.onLoginFailure(failureRet)
                BroadCaseManager.sendLoginFaildBroadCast()
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    /**
     * An empty or null ticket fails at once through the callback and a debug log. In that case no
     * request is made and no failure broadcast is sent.
     */
    fun genIDYAccessToken(ticket: String?, callback: IDYLoginSeldatraCallback?) {
        if (ticket == null || ticket.isEmpty()) {
            callback?.onLoginFailure("ticket为空，登录失败")
            if ( IDYConfig.debugMode) Log.e(Seldatra_Log,"ticket为空，登录失败")
            return
        }
        PostTenantTokenTask(ticket, null, object : OnTaskCallback {
            override fun onStart() {

            }

            override fun onSuccess(successRet: Any?) {
                val gson = Gson()
                val userTokenBean: UserTokenBean? = gson.fromJson(successRet as String, UserTokenBean::class.java)
                userTokenBean?.data?.let {
                    // A null token inside data is stored as JwtUser followed by a space. A missing
                    // data block skips setIDYToken, yet doGetUserInfo still runs with
                    // AUTHORIZATION left as the device JWT.
                    setIDYToken(it.token ?: "")
                }
                doGetUserInfo(callback)
            }
            override fun onError(failureRet: Any?) {
                callback?.onLoginFailure(failureRet)
                BroadCaseManager.sendLoginFaildBroadCast()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The guest token goes through setIDYToken just as a tenant token does. If data or the token
     * is missing, AUTHORIZATION is left unchanged.
     */
    internal fun doGetGuestToken(callback: IDYLoginSeldatraCallback?) {
        PostGuestTokenTask(null, object : OnTaskCallback {
            override fun onStart() {
            }

            override fun onSuccess(successRet: Any?) {
                val gson = Gson()
                val guestTokenBean: UserTokenBean = gson.fromJson(successRet as String, UserTokenBean::class.java)
                guestTokenBean.data?.let{
                    it.token?.let { token ->
                        setIDYToken(token)
                    }
                }
                doGetUserInfo(callback)
            }
            override fun onError(failureRet: Any?) {
                callback?.onLoginFailure(failureRet)
                BroadCaseManager.sendLoginFaildBroadCast()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

     /**
      * This is the final step of both chains. IDYConfig.userInfoBean is replaced before
      * onLoginSuccess and the success broadcast, so receivers of either see the new info.
      */
     fun doGetUserInfo(callback: IDYLoginSeldatraCallback?) {
        GetUserInfoTask(null, object : OnTaskCallback {
            override fun onStart() {
            }

            override fun onSuccess(successRet: Any?) {
                val gson = Gson()
                val userInfoBean: UserInfoBean = gson.fromJson(successRet as String, UserInfoBean::class.java)
                IDYConfig.userInfoBean = userInfoBean
                callback?.onLoginSuccess()
                BroadCaseManager.sendLoginSuccessBroadCast()
            }
            override fun onError(failureRet: Any?) {
                callback?.onLoginFailure(failureRet)
                BroadCaseManager.sendLoginFaildBroadCast()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds an id of the form imei_mac. A part that cannot be read, including on
     * SecurityException, appears as the text null, so with neither available the result is
     * null_null.
     */
    fun buildUuid(context: Context):String {
        // imei
        var devId : String? = null
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            devId = tm.deviceId
        } catch (ex: SecurityException) {
        } catch (ex: Exception) {
        }
        //MacAddress
        var macAddr:String? = null
        try {
            val wifiMan = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiMan.connectionInfo

            // only when connection info and a MAC address are available
            if (wifiInfo != null && !StringUtils.isEmpty(wifiInfo.macAddress)
            ) {
                // Example: AA:BB:CC:DD:EE:FF becomes aabbccddeeff. Locale.US keeps the
                // lower-casing independent of the device language.
                macAddr = wifiInfo.macAddress.replace(":".toRegex(), "").toLowerCase(Locale.US)
            }
        } catch (ex: SecurityException) {
        } catch (ex: Exception) {
        }
        return "${devId}_${macAddr}"
    }


}
