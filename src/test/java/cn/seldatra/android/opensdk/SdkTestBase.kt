package cn.seldatra.android.opensdk

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import cn.seldatra.android.opensdk.device.IDYSdkApi
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.broadcast.ACTION_USERINFO_COMMAND
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.broadcast.IDYUpdateUserInfoReceiver
import cn.seldatra.android.opensdk.lib.broadcast.OnUpdateUserInfoCallback
import cn.seldatra.android.opensdk.lib.phone.OnGetVerifyCodeCallback
import cn.seldatra.android.opensdk.lib.user.IDYLoginSeldatraCallback
import cn.seldatra.android.opensdk.lib.user.UserInfoBean
import cn.seldatra.android.opensdk.lib.utils.IDYLocationManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandInBackEnd

/** Host side of every test: the stand-in back end, the app's meta-data, init, and a wait loop. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTestBase {
    lateinit var app: Application
    lateinit var server: StandInBackEnd
    val mobile = "13800138000"

    @Before
    fun startHost() {
        server = StandInBackEnd(APP_ID, APP_KEY).start()
        app = RuntimeEnvironment.getApplication()
        putMetaData(app, APP_ID, APP_KEY)
        IDYSdkApi.init(app, false)
        // a fresh process: no user, no location yet
        IDYConfig.userInfoBean = UserInfoBean()
        IDYLocationManager.latitude = null
        IDYLocationManager.longitude = null
        pointAtStandIn()
    }

    @After
    fun stopHost() {
        settle()
        server.stop()
    }

    fun pointAtStandIn() {
        IDYConfig.BASE_URL = server.baseUrl
        IDYConfig.BASE_OUT_URL = server.outUrl
        IDYConfig.TRACE_URL = server.traceUrl
    }

    /** Idles the main looper, where AsyncTask results arrive, until the condition holds. */
    fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
        }
    }

    /** Lets in-flight requests finish, for checks that nothing more happens. */
    fun settle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    fun sendCode(phone: String = mobile): String? {
        var answer: String? = null
        IDYSdkApi.sendMobileVerifyCodeWithMobile(phone, object : OnGetVerifyCodeCallback {
            override fun onVerifyCodeSuccess(successRet: String?) { answer = successRet }
            override fun onVerifyCodeFailed(failureRet: String?) { answer = failureRet }
        })
        await("verify code") { answer != null }
        return answer
    }

    /** Logs in with a code, as a host does; returns "success" or the failure text. */
    fun loginWithCode(code: String?): String {
        val login = LoginRecorder()
        IDYSdkApi.loginWithMobileVerifyCode(mobile, code ?: "", login)
        await("login") { login.result != null }
        return login.result!!
    }

    fun login() {
        sendCode()
        loginWithCode(server.codeFor(mobile))
        await("user info") { IDYSdkApi.isLogin() }
    }

    /** Registers an IDYUpdateUserInfoReceiver as a host does; the list gets each command. */
    fun recordBroadcasts(): MutableList<Int> {
        val commands = java.util.Collections.synchronizedList(ArrayList<Int>())
        BroadCaseManager.registerReceiver(IDYUpdateUserInfoReceiver(object : OnUpdateUserInfoCallback {
            override fun onReceiveUpdateUserInfoCommond(command: Int, intent: Intent) { commands.add(command) }
        }), IntentFilter(ACTION_USERINFO_COMMAND))
        return commands
    }

    /** One answer of a data call: the success text or the failure text. */
    class Answer {
        @Volatile var ok: String? = null
        @Volatile var failure: String? = null
        val done get() = ok != null || failure != null
    }

    fun Answer.await(): JSONObject {
        await("answer") { done }
        assertTrue("failed: $failure", ok != null)
        return JSONObject(ok!!)
    }

    class LoginRecorder : IDYLoginSeldatraCallback {
        @Volatile var result: String? = null
        var started = false
        override fun beforeLogin() { started = true }
        override fun onLoginSuccess() { result = "success" }
        override fun onLoginFailure(failureRet: Any?) { result = failureRet.toString() }
    }

    companion object {
        const val APP_ID = "stand-in-app"
        const val APP_KEY = "stand-in-app-key"

        /** What a host manifest's <meta-data> gives: Robolectric reads it from the package info. */
        fun putMetaData(app: Application, id: String, key: String) {
            val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            info.applicationInfo!!.metaData = Bundle().apply {
                putString("SELDATRA_APP_ID", id)
                putString("SELDATRA_APP_KEY", key)
            }
        }
    }
}
