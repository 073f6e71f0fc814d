/*
 * Runs the SDK the way a host app would, under Robolectric, against a StandInBackEnd. start()
 * launches the server, writes the app id and key into the application's meta-data and points
 * IDYConfig's URLs at the server. Each test then calls IDYSdkApi.init and registers a user-info
 * receiver. step1 logs in with a verify code and chains the content and order calls, taking ids
 * from one JSON answer to feed the next. step2 lets TokenHostApp answer the SDK's token request
 * with a server ticket. NAME_ASCENDING runs step1 before step2, and every start() replaces the
 * shared companion `server`.
 */
package example

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import cn.seldatra.android.opensdk.device.IDYSdkApi
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.api.IDYTokenInterface
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioInfoCallback
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioListCallback
import cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist.OnGetCategoryListCallback
import cn.seldatra.android.opensdk.lib.audioinfo.search.OnSearchAudioCallback
import cn.seldatra.android.opensdk.lib.broadcast.ACTION_USERINFO_COMMAND
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.broadcast.IDYUpdateUserInfoReceiver
import cn.seldatra.android.opensdk.lib.broadcast.OnUpdateUserInfoCallback
import cn.seldatra.android.opensdk.lib.order.OnCreateOrderCallback
import cn.seldatra.android.opensdk.lib.order.OnGetOrderListCallback
import cn.seldatra.android.opensdk.lib.phone.OnGetVerifyCodeCallback
import cn.seldatra.android.opensdk.lib.user.IDYLoginSeldatraCallback
import org.json.JSONObject
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StandInBackEnd

/** A host app that supplies the tokens itself, from a ticket its own back end got. */
class TokenHostApp : Application(), IDYTokenInterface {
    /**
     * Reads HostAppExample.server, so start() must already have run when the SDK asks. The ticket
     * is passed straight back through genIDYAccessToken, which is what logs the host's user in
     * during step2.
     */
    override fun idyNeedAccessToken() {
        println("[host] idyNeedAccessToken: answering with a ticket")
        IDYSdkApi.genIDYAccessToken(HostAppExample.server.issueTicket("host-user"))
    }
}

/**
 * The host's part, run under Robolectric: meta-data, init, the stand-in back end's URLs, a
 * user-info receiver, then one call of each kind, printing every answer.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class HostAppExample {

    /** Prints and keeps one answer; one class serves every callback kind used here. */
    class Answer(private val label: String) : OnGetVerifyCodeCallback, IDYLoginSeldatraCallback, OnGetCategoryListCallback,
        OnGetAudioListCallback, OnGetAudioInfoCallback, OnSearchAudioCallback, OnCreateOrderCallback, OnGetOrderListCallback {
        @Volatile var text: String? = null
        /**
         * A null result is stored as the string "null", so text still becomes non-null and await()
         * stops waiting.
         */
        private fun done(text: String?) { println("[$label] $text"); this.text = text ?: "null" }
        override fun onVerifyCodeSuccess(successRet: String?) = done(successRet)
        override fun onVerifyCodeFailed(failureRet: String?) = done("failed: $failureRet")
        /**
         * Records nothing, so beforeLogin alone never ends an await().
         */
        override fun beforeLogin() {}
        /**
         * Reads the user id from IDYConfig.userInfoBean when the callback runs, after the SDK has
         * stored the logged-in user.
         */
        override fun onLoginSuccess() = done("login success, user ${IDYConfig.userInfoBean.data?.user_id}")
        override fun onLoginFailure(failureRet: Any?) = done("login failed: $failureRet")
        override fun onGetCategoryListSuccess(successRet: String?) = done(successRet)
        override fun onGetCategoryListFailure(failureRet: String?) = done("failed: $failureRet")
        override fun onGetAudioListSuccess(successRet: String?) = done(successRet)
        override fun onGetAudioListFailure(failureRet: String?) = done("failed: $failureRet")
        override fun onGetAudioInfoSuccess(successRet: String?) = done(successRet)
        override fun onGetAudioInfoFailed(failureRet: String?) = done("failed: $failureRet")
        override fun onSearchAudioSuccess(successRet: String?) = done(successRet)
        override fun onSearchAudioFailure(failureRet: String?) = done("failed: $failureRet")
        override fun onGetOrderSuccess(successRet: String?) = done(successRet)
        override fun onGetOrderFailure(failureRet: String?) = done("failed: $failureRet")

        /**
         * Pumps the main looper until any callback has set text, then returns a JSONObject only
         * when the text starts with "{". Failures and the "null" marker give null. For example,
         * onGetCategoryListFailure("x") stores "failed: x" and await() returns null, so each
         * `await()!!` in step1 throws on a failed call.
         */
        fun await(): JSONObject? {
            idleUntil { text != null }
            return text?.takeIf { it.startsWith("{") }?.let { JSONObject(it) }
        }
    }

    /**
     * Assigns the companion `server` before anything reads it, and must run before IDYSdkApi.init:
     * AccountTest shows that init with no meta-data only toasts and sets nothing.
     */
    private fun start(): Application {
        server = StandInBackEnd("example-app", "example-app-key").start()
        val app = RuntimeEnvironment.getApplication()
        // what the host manifest's <meta-data> carries
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = Bundle().apply {
            putString("SELDATRA_APP_ID", "example-app")
            putString("SELDATRA_APP_KEY", "example-app-key")
        }
        // These are global IDYConfig fields, so they keep pointing at this server until something
        // overwrites them.
        IDYConfig.BASE_URL = server.baseUrl
        IDYConfig.BASE_OUT_URL = server.outUrl
        IDYConfig.TRACE_URL = server.traceUrl
        return app
    }

    /**
     * Prints every user-info command broadcast while it is registered, between the
     * registerReceiver call after init and stop().
     */
    private val receiver = IDYUpdateUserInfoReceiver(object : OnUpdateUserInfoCallback {
        override fun onReceiveUpdateUserInfoCommond(command: Int, intent: Intent) = println("[broadcast] userinfo command $command")
    })

    private fun stop() {
        // Unregisters the receiver before stopping the server, so the next test can register it
        // again.
        BroadCaseManager.unRegisterReceiver(receiver)
        server.stop()
    }

    @Test
    fun step1_sdkAccount() {
        val app = start()
        IDYSdkApi.init(app, false)
        BroadCaseManager.registerReceiver(receiver, IntentFilter(ACTION_USERINFO_COMMAND))

        val mobile = "13800138000"
        // `also` starts each call with the Answer as its callback, and await() then blocks for it.
        // The code must be sent first, because server.codeFor(mobile) returns the code issued for
        // that number, and `!!` throws if none was issued.
        Answer("verify code").also { IDYSdkApi.sendMobileVerifyCodeWithMobile(mobile, it) }.await()
        Answer("login").also { IDYSdkApi.loginWithMobileVerifyCode(mobile, server.codeFor(mobile)!!, it) }.await()

        // The first category's categoryId selects an album list, whose first audioId selects the
        // album detail. Each `await()!!` throws if its call failed.
        val categories = Answer("categories").also { IDYSdkApi.getCategoryList(10, null, it) }.await()!!
        val categoryId = categories.getJSONArray("list").getJSONObject(0).getString("categoryId")
        val albums = Answer("albums of category $categoryId").also { IDYSdkApi.getAudioListByCategoryId(categoryId, 10, null, it) }.await()!!
        val audioId = albums.getJSONArray("list").getJSONObject(0).getString("audioId")
        // A null chapter id asks for every chapter of the album, as ContentTest's
        // albumDetailHasGoodsAndAllChapters shows.
        val album = Answer("album $audioId").also { IDYSdkApi.getAudioInfo(null, audioId, null, it) }.await()!!
        Answer("search 西游").also { IDYSdkApi.getSearchAudioList("西游", 10, null, it) }.await()

        // The album's goodsBean supplies both the goodsId to buy and the objType that filters the
        // order list.
        val goods = album.getJSONObject("goodsBean")
        Answer("order pay params").also { IDYSdkApi.createOrderByGoodsId(goods.getInt("goodsId"), it) }.await()
        Answer("orders").also { IDYSdkApi.getOrderList(10, goods.getString("objType"), it) }.await()

        // The user becomes a guest only after the guest-token request answers, so the loop waits
        // on is_guest instead of reading the state at once.
        IDYSdkApi.logout()
        idleUntil { IDYConfig.userInfoBean.data?.is_guest == true }
        println("[logout] isLogin=${IDYSdkApi.isLogin()}, now a guest: user ${IDYConfig.userInfoBean.data?.user_id}")
        stop()
    }

    @Test
    @Config(application = TokenHostApp::class)
    fun step2_hostTokens() {
        val app = start()
        // With false as the third argument the SDK asks the application for a token. AccountTest
        // shows this throws IllegalStateException unless the app implements IDYTokenInterface,
        // hence the @Config above. Login completes through TokenHostApp, so the test waits on
        // isLogin().
        IDYSdkApi.init(app, false, false)
        BroadCaseManager.registerReceiver(receiver, IntentFilter(ACTION_USERINFO_COMMAND))
        idleUntil { IDYSdkApi.isLogin() }
        println("[host tokens] isLogin=true, user ${IDYConfig.userInfoBean.data?.user_id} (${IDYConfig.userInfoBean.data?.nickname})")
        stop()
    }

    companion object {
        /**
         * Set by start() and read by TokenHostApp. Reading it before any start() throws
         * UninitializedPropertyAccessException.
         */
        lateinit var server: StandInBackEnd

        /** AsyncTask answers arrive on the main looper. */
        fun idleUntil(condition: () -> Boolean) {
            // Runs queued main-looper work, then sleeps 5 ms so work on other threads can post its
            // result before the next check.
            while (!condition()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        }
    }
}
