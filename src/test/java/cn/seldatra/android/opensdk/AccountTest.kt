/*
 * Tests the SDK's account handling against the back end set up by SdkTestBase. It covers reading
 * the app id and key from the manifest with a signed device token, and sending verify codes with
 * phone-number checks. It then checks code and silent ticket logins, which store a "JwtUser "
 * token and broadcast command 100, while failed logins broadcast 101. Logout turns the user into a
 * guest. A 401 logs out, any other error keeps the login, and a renewed token replaces the stored
 * one. The helpers used here are inherited from SdkTestBase.
 */
package cn.seldatra.android.opensdk

import cn.seldatra.android.opensdk.device.IDYSdkApi
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.IDYConfig
import io.jsonwebtoken.Jwts
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountTest : SdkTestBase() {

    @Test
    fun initReadsTheManifestAndSignsTheDeviceToken() {
        assertEquals(APP_ID, IDYConfig.SELDATRA_APP_ID)
        assertTrue(IDYConfig.DEVICE_ID.contains("_"))
        assertEquals(IDYConfig.AUTHORIZATION_DEVICE, IDYConfig.AUTHORIZATION)
        // The device token is a JWT signed with the app key's bytes. Parsing throws unless the
        // signature matches, so a successful parse proves which key signed it.
        val claims = Jwts.parser().setSigningKey(APP_KEY.toByteArray()).parseClaimsJws(IDYConfig.AUTHORIZATION).body
        assertEquals("seldatra", claims.subject)
    }

    @Test
    fun initWithoutIdAndKeyToastsAndSetsNothing() {
        // Blanks every value init would set, so the assertions below show that init wrote nothing.
        IDYConfig.SELDATRA_APP_ID = ""
        IDYConfig.SELDATRA_APP_KEY = ""
        IDYConfig.AUTHORIZATION = ""
        IDYConfig.DEVICE_ID = ""
        // a host manifest with no <meta-data> at all
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = null
        IDYSdkApi.init(app, false)
        assertEquals("IDY初始化失败", ShadowToast.getTextOfLatestToast())
        assertEquals("", IDYConfig.AUTHORIZATION)
        assertEquals("", IDYConfig.DEVICE_ID)
    }

    @Test(expected = IllegalStateException::class)
    fun hostTokensNeedAnAppThatSuppliesThem() {
        // The default Application does not implement IDYTokenInterface, so asking the host for
        // tokens fails inside init.
        IDYSdkApi.init(app, false, false)
    }

    @Test
    fun verifyCodeGoesToTheMobileAndABadNumberSendsNothing() {
        assertTrue(sendCode()!!.contains(mobile))
        // The server records each request as "METHOD path", so this checks that the mobile number
        // travels in the path.
        assertEquals("POST /inner/user/mobile/$mobile/verify_code", server.requests.last())

        // Clearing first lets the empty check below prove that the invalid number sent no request
        // at all.
        server.requests.clear()
        IDYSdkApi.sendMobileVerifyCodeWithMobile("12345", null)
        settle()
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun codeLoginStoresTheUserTokenAndBroadcasts() {
        val broadcasts = recordBroadcasts()
        sendCode()
        // server.codeFor returns the code that sendCode just had issued. loginWithCode returns
        // "success" or the failure text.
        assertEquals("success", loginWithCode(server.codeFor(mobile)))
        await("broadcast") { broadcasts.isNotEmpty() }
        // Exactly one broadcast arrives, carrying 100, the value LocalStoreTest gets from
        // sendLoginSuccessBroadCast.
        assertEquals(listOf(100), broadcasts)
        assertTrue(IDYSdkApi.isLogin())
        assertFalse(IDYConfig.userInfoBean.data!!.is_guest)
        // The user token is kept in the "idy_sdk_device" preferences under "authorization_user",
        // with the same value as IDYConfig.AUTHORIZATION.
        val stored = app.getSharedPreferences("idy_sdk_device", 0).getString("authorization_user", null)
        assertTrue(stored!!.startsWith("JwtUser "))
        assertEquals(stored, IDYConfig.AUTHORIZATION)
    }

    @Test
    fun wrongCodeFailsTheLogin() {
        sendCode()
        val failure = loginWithCode("000000x")
        assertTrue(failure, failure.contains("验证码错误"))
        assertFalse(IDYSdkApi.isLogin())
    }

    @Test
    fun silentLoginSignsTheTicketRequest() {
        val broadcasts = recordBroadcasts()
        @Suppress("DEPRECATION")
        IDYSdkApi.loginSeldatraSilent("device-42", mobile)
        await("login broadcast") { broadcasts.contains(100) }
        assertTrue(IDYSdkApi.isLogin())
        assertEquals("device-42", IDYConfig.userInfoBean.data!!.nickname)
        // A ticket from the outer URL is exchanged at the tenant endpoint, and the user is then
        // fetched. The nickname checked above is the first argument, "device-42".
        assertEquals(listOf("POST /outer/user/ticket", "POST /inner/user/token/tenant", "GET /inner/user"), server.requests)
    }

    @Test
    fun silentLoginWithAnotherKeyIsRefused() {
        val broadcasts = recordBroadcasts()
        // The server does not accept a ticket request signed with another key, so the SDK
        // broadcasts 101 and stays logged out.
        IDYConfig.SELDATRA_APP_KEY = "not-the-app-key"
        @Suppress("DEPRECATION")
        IDYSdkApi.loginSeldatraSilent("device-42", null)
        await("failure broadcast") { broadcasts.isNotEmpty() }
        assertEquals(listOf(101), broadcasts)
        assertFalse(IDYSdkApi.isLogin())
    }

    @Test
    fun emptyTicketFailsWithoutARequest() {
        val login = LoginRecorder()
        // An empty ticket fails at once through the recorder, with no request. A null ticket
        // through IDYSdkApi sends nothing either.
        IDYCommon.genIDYAccessToken("", login)
        assertEquals("ticket为空，登录失败", login.result)
        IDYSdkApi.genIDYAccessToken(null)
        settle()
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun logoutTurnsTheUserIntoAGuest() {
        login()
        val userToken = IDYConfig.AUTHORIZATION
        IDYSdkApi.logout()
        await("guest") { IDYConfig.userInfoBean.data!!.is_guest }
        assertFalse(IDYSdkApi.isLogin())
        // A guest also holds a "JwtUser " token, but a new one, and isLogin() is false for guests.
        assertTrue(IDYConfig.AUTHORIZATION.startsWith("JwtUser "))
        assertNotEquals(userToken, IDYConfig.AUTHORIZATION)
        assertTrue(server.requests.contains("POST /inner/user/token/guest"))

        // with the back end out of reach the guest token fails, and that is broadcast
        val commands = recordBroadcasts()
        // ServerSocket(0) reserves a free port and closes it right away, so nothing listens there
        // and the guest-token request cannot connect.
        IDYConfig.BASE_URL = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/inner"
        IDYSdkApi.logout()
        await("failure broadcast") { commands == listOf(101) }
    }

    @Test
    fun expiredTokenLogsOutAndPassesTheFailureOn() {
        login()
        // failureAfterTheTokenExpires returns the failure JSON the caller saw. A 401 both reaches
        // the caller and logs the user out to a guest.
        assertEquals("401", failureAfterTheTokenExpires().getString("code"))
        await("guest") { IDYConfig.userInfoBean.data!!.is_guest }
        assertFalse(IDYSdkApi.isLogin())
    }

    @Test
    fun otherErrorsReachOnErrorWithTheBodyAndKeepTheLogin() {
        login()
        // "no_such_key" makes the server answer 400, which reaches the failure callback as the
        // response body. settle() then shows that only a 401 ends the login.
        val works = Answer().also { IDYSdkApi.getAudioWorksList("no_such_key", 10, null, it) }
        await("failure") { works.done }
        assertEquals("400", JSONObject(works.failure!!).getString("code"))
        settle()
        assertTrue(IDYSdkApi.isLogin())
    }

    @Test
    fun aRenewedTokenReplacesTheStoredOne() {
        login()
        // server.renew takes the bare token without its prefix. After the next call answers,
        // AUTHORIZATION holds the renewed value behind "JwtUser ".
        val renewed = server.renew(IDYConfig.AUTHORIZATION.removePrefix("JwtUser "))
        Answer().also { IDYSdkApi.getCategoryList(1, null, it) }.await()
        assertEquals("JwtUser $renewed", IDYConfig.AUTHORIZATION)
    }
}
