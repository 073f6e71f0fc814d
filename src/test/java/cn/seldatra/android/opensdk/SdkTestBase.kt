/*
 * Base class for Robolectric tests of the SDK. Before each test it starts a local HTTP server,
 * writes the app id and key into the application's meta-data, and initialises IDYSdkApi. It then
 * clears the cached user and location and points IDYConfig's three base URLs at that server. Tests
 * start an SDK call with a result holder, Answer or LoginRecorder, and then call await, which
 * idles the main looper until the holder is filled or ten seconds pass. login chains sendCode, the
 * code the server recorded for the mobile, and loginWithCode. After each test, settle lets
 * remaining work run before the server stops.
 */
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
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioInfoCallback
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioListCallback
import cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist.OnGetCategoryListCallback
import cn.seldatra.android.opensdk.lib.audioinfo.rank.OnGetAudioRankListCallback
import cn.seldatra.android.opensdk.lib.audioinfo.search.OnSearchAudioCallback
import cn.seldatra.android.opensdk.lib.audioinfo.search.SearchHotWordCallback
import cn.seldatra.android.opensdk.lib.audioinfo.topic.OnGetTopicListCallBack
import cn.seldatra.android.opensdk.lib.audioinfo.works.OnGetAudioWorksCallback
import cn.seldatra.android.opensdk.lib.auth.OnPostAuthCreateCallBack
import cn.seldatra.android.opensdk.lib.order.OnCreateOrderCallback
import cn.seldatra.android.opensdk.lib.order.OnGetOrderListCallback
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
        // Each test gets a new server on a new port, so the URLs written by pointAtStandIn at the
        // end of this method differ from test to test.
        server = StandInBackEnd(APP_ID, APP_KEY).start()
        app = RuntimeEnvironment.getApplication()
        // Written before IDYSdkApi.init, so the meta-data is already in the package info when the
        // SDK starts.
        putMetaData(app, APP_ID, APP_KEY)
        IDYSdkApi.init(app, false)
        // a fresh process: no user, no location yet
        IDYConfig.userInfoBean = UserInfoBean()
        IDYLocationManager.latitude = null
        IDYLocationManager.longitude = null
        // Runs after init, so IDYConfig holds the server's URLs whatever values init left there.
        pointAtStandIn()
    }

    @After
    fun stopHost() {
        // Runs before server.stop, so queued callbacks and in-flight requests still meet a running
        // server.
        settle()
        server.stop()
    }

    /**
     * Reads server.baseUrl and the other two URLs, so it needs server assigned first; a test that
     * changes one URL can call it to restore all three.
     */
    fun pointAtStandIn() {
        IDYConfig.BASE_URL = server.baseUrl
        IDYConfig.BASE_OUT_URL = server.outUrl
        IDYConfig.TRACE_URL = server.traceUrl
    }

    /** Idles the main looper, where AsyncTask results arrive, until the condition holds. */
    fun await(what: String, condition: () -> Boolean) {
        // Fails after 10 s. The condition is checked before the first idle, so one that already
        // holds returns at once without idling.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            // The message names the wait, as in "timed out waiting for login".
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            // The short sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(5)
        }
    }

    /** Lets in-flight requests finish, for checks that nothing more happens. */
    fun settle() {
        // There is no condition: it idles 20 times with a 10 ms pause, about 200 ms at least, and
        // cannot tell whether work is still pending.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /**
     * Returns the success text, or null when the SDK reports a failure; it waits for either
     * outcome.
     */
    fun sendCode(): String? {
        val answer = Answer().also { IDYSdkApi.sendMobileVerifyCodeWithMobile(mobile, it) }
        await("verify code") { answer.done }
        return answer.ok
    }

    /** Logs in with a code, as a host does; returns "success" or the failure text. */
    fun loginWithCode(code: String?): String {
        val login = LoginRecorder()
        // A null code is sent as an empty string.
        IDYSdkApi.loginWithMobileVerifyCode(mobile, code ?: "", login)
        await("login") { login.result != null }
        // await returns only once result is set, so the !! holds here.
        return login.result!!
    }

    /**
     * A wrong code is not asserted here. loginWithCode returns its failure text, and the last
     * await then times out and fails the test.
     */
    fun login() {
        sendCode()
        loginWithCode(server.codeFor(mobile))
        await("user info") { IDYSdkApi.isLogin() }
    }

    /** Registers an IDYUpdateUserInfoReceiver as a host does; the list gets each command. */
    fun recordBroadcasts(): MutableList<Int> {
        // The receiver adds and the test reads through one synchronized list. The receiver stays
        // registered after this returns.
        val commands = java.util.Collections.synchronizedList(ArrayList<Int>())
        BroadCaseManager.registerReceiver(IDYUpdateUserInfoReceiver(object : OnUpdateUserInfoCallback {
            override fun onReceiveUpdateUserInfoCommond(command: Int, intent: Intent) { commands.add(command) }
        }), IntentFilter(ACTION_USERINFO_COMMAND))
        return commands
    }

    /** One answer of a data call, the success or the failure text; it serves every callback kind. */
    class Answer : OnGetVerifyCodeCallback, OnGetCategoryListCallback, OnGetAudioListCallback, OnGetAudioInfoCallback,
        OnGetTopicListCallBack, OnGetAudioWorksCallback, OnGetAudioRankListCallback, SearchHotWordCallback,
        OnSearchAudioCallback, OnCreateOrderCallback, OnGetOrderListCallback, OnPostAuthCreateCallBack {
        /**
         * Both fields are volatile because the callbacks and the polling await may run on
         * different threads.
         */
        @Volatile var ok: String? = null
        @Volatile var failure: String? = null
        /**
         * It becomes true on the first callback of either kind; a later callback overwrites its
         * own field.
         */
        val done get() = ok != null || failure != null
        private fun succeed(text: String?) { ok = text }
        private fun fail(text: String?) { failure = text }
        override fun onVerifyCodeSuccess(successRet: String?) = succeed(successRet)
        override fun onVerifyCodeFailed(failureRet: String?) = fail(failureRet)
        override fun onGetCategoryListSuccess(successRet: String?) = succeed(successRet)
        override fun onGetCategoryListFailure(failureRet: String?) = fail(failureRet)
        override fun onGetAudioListSuccess(successRet: String?) = succeed(successRet)
        override fun onGetAudioListFailure(failureRet: String?) = fail(failureRet)
        override fun onGetAudioInfoSuccess(successRet: String?) = succeed(successRet)
        override fun onGetAudioInfoFailed(failureRet: String?) = fail(failureRet)
        override fun onGetTopicListSuccess(successRet: String?) = succeed(successRet)
        override fun onGetTopicListFailure(failureRet: String?) = fail(failureRet)
        override fun onGetAudioWorksSuccess(successRet: String?) = succeed(successRet)
        override fun onGetAudioWorksFailure(failureRet: String?) = fail(failureRet)
        override fun onGetAudioRankSuccess(successRet: String?) = succeed(successRet)
        override fun onGetAudioRankFailure(failureRet: String?) = fail(failureRet)
        override fun onSearchHotWordSuccess(successRet: String?) = succeed(successRet)
        override fun onSearchHotWordFailure(failureRet: String?) = fail(failureRet)
        override fun onSearchAudioSuccess(successRet: String?) = succeed(successRet)
        override fun onSearchAudioFailure(failureRet: String?) = fail(failureRet)
        override fun onGetOrderSuccess(successRet: String?) = succeed(successRet)
        override fun onGetOrderFailure(failureRet: String?) = fail(failureRet)
        override fun onPostAuthCreateSuccess(successRet: String?) = succeed(successRet)
        override fun onPostAuthCreateFailure(failureRet: String?) = fail(failureRet)
    }

    /** The failure the SDK passes on, once the stand-in no longer knows the stored token. */
    fun failureAfterTheTokenExpires(): JSONObject {
        // IDYConfig.AUTHORIZATION holds "JwtUser <token>". The prefix is stripped to get the bare
        // token the server stored, and it is revoked there.
        server.revoke(IDYConfig.AUTHORIZATION.removePrefix("JwtUser "))
        // Any authorised call shows the failure; this one asks for the first page of 10
        // categories.
        val answer = Answer().also { IDYSdkApi.getCategoryList(10, null, it) }
        await("failure") { answer.done }
        // If the call succeeds instead, failure stays null and the !! throws, which fails the
        // test.
        return JSONObject(answer.failure!!)
    }

    fun Answer.await(): JSONObject {
        await("answer") { done }
        // The assertion message carries the failure text, so a failed call shows the server's
        // error JSON.
        assertTrue("failed: $failure", ok != null)
        return JSONObject(ok!!)
    }

    class LoginRecorder : IDYLoginSeldatraCallback {
        @Volatile var result: String? = null
        override fun beforeLogin() {}
        override fun onLoginSuccess() { result = "success" }
        /**
         * The failure is kept through toString, so a null failureRet becomes the text "null",
         * which still ends the wait in loginWithCode.
         */
        override fun onLoginFailure(failureRet: Any?) { result = failureRet.toString() }
    }

    companion object {
        /**
         * The same pair is given to the server and written into the meta-data, so both sides use
         * matching app credentials.
         */
        const val APP_ID = "stand-in-app"
        const val APP_KEY = "stand-in-app-key"

        /** What a host manifest's <meta-data> gives: Robolectric reads it from the package info. */
        fun putMetaData(app: Application, id: String, key: String) {
            // The shadow package manager serves this package info, so changes to it show in what
            // the app reads back.
            val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            // This replaces the whole metaData bundle, so any entries set before are dropped.
            info.applicationInfo!!.metaData = Bundle().apply {
                putString("SELDATRA_APP_ID", id)
                putString("SELDATRA_APP_KEY", key)
            }
        }
    }
}
