/*
 * HostApp acts as the host application, counting each token request from the SDK and answering it
 * with a ticket from ticketSource when one is set. The tests check that init with false as its
 * third argument asks the host exactly once and logs in as the ticket's user. They also check that
 * an expired token's 401 makes the SDK ask a second time.
 */
package cn.seldatra.android.opensdk

import android.app.Application
import cn.seldatra.android.opensdk.device.IDYSdkApi
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.api.IDYTokenInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** A host app that supplies the tokens: it answers each ask with a ticket of its own back end. */
class HostApp : Application(), IDYTokenInterface {
    /**
     * Counts every ask, even when no ticketSource is set.
     */
    var asks = 0
    var ticketSource: (() -> String)? = null

    override fun idyNeedAccessToken() {
        asks++
        ticketSource?.let { IDYSdkApi.genIDYAccessToken(it()) }
    }
}

/**
 * Makes Robolectric create HostApp as the application, so `app as HostApp` succeeds.
 */
@Config(application = HostApp::class)
class HostTokenTest : SdkTestBase() {

    @Test
    fun initAsksTheHostWhoseTicketLogsIn() {
        val host = app as HostApp
        host.ticketSource = { server.issueTicket("host-user-1") }
        val broadcasts = recordBroadcasts()
        IDYSdkApi.init(app, false, false)
        assertEquals(1, host.asks)
        await("login broadcast") { broadcasts.contains(100) }
        assertTrue(IDYSdkApi.isLogin())
        assertEquals("host-user-1", IDYConfig.userInfoBean.data!!.nickname)
        assertTrue(server.requests.contains("POST /inner/user/token/tenant"))
    }

    @Test
    fun anExpiredTokenAsksTheHostAgain() {
        val host = app as HostApp
        host.ticketSource = { server.issueTicket("host-user-2") }
        IDYSdkApi.init(app, false, false)
        await("login") { IDYSdkApi.isLogin() }
        assertEquals("401", failureAfterTheTokenExpires().getString("code"))
        // One ask came from init, and the second came after the token expired.
        assertEquals(2, host.asks)
    }
}
