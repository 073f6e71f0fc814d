/*
 * Tests buying and order queries against the back end from SdkTestBase. Creating an order is
 * followed by fetching its pay parameters. Unknown goods fail with 404, and a null goods id only
 * shows a toast. The order list is filtered by goods type, newest first. An order list the SDK
 * cannot parse must fail, and a redeem code works only once the server knows it.
 */
package cn.seldatra.android.opensdk

import cn.seldatra.android.opensdk.device.IDYSdkApi
import com.google.gson.JsonParser
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.StandInBackEnd

class OrderTest : SdkTestBase() {

    private fun order(goodsId: Int?) = Answer().also { IDYSdkApi.createOrderByGoodsId(goodsId, it) }

    private fun redeem(code: String) = Answer().also { IDYSdkApi.postAuthCreateByRedeemCode(code, it) }

    @Test
    fun buyingMakesAnOrderAndFetchesItsPayParams() {
        login()
        val pay = order(7).await()
        assertEquals("1", pay.getString("orderID"))
        assertEquals("stand-in", pay.getString("paySysID"))
        assertEquals(990, pay.getJSONObject("params").getInt("amount"))
        // The order for goods 7 gets id "1", and the SDK then fetches the pay parameters of that
        // id, so exactly these two requests come last.
        assertEquals(listOf("POST /inner/order", "POST /inner/order/1/pay_params"), server.requests.takeLast(2))
    }

    @Test
    fun unknownGoodsFailsAndNoGoodsIdToasts() {
        login()
        val unknown = order(99)
        await("failure") { unknown.done }
        assertEquals("404", JSONObject(unknown.failure!!).getString("code"))
        server.requests.clear()
        val none = order(null)
        settle()
        assertEquals("商品id不能为空", ShadowToast.getTextOfLatestToast())
        // A null goods id reaches neither callback and sends no request.
        assertNull(none.ok ?: none.failure)
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun orderListHoldsThisUsersOrdersOfTheGoodsType() {
        login()
        order(7).await()
        order(8).await()
        order(9).await()
        val list = Answer().also { IDYSdkApi.getOrderList(null, "audio", it) }.await().getJSONArray("list")
        assertEquals(2, list.length())
        assertEquals("唐诗三百首", list.getJSONObject(0).getString("goodsName"))
        assertEquals(1, list.getJSONObject(1).getInt("orderId"))
        // Of three orders, two match "audio". Order 1, the oldest, comes second, so newer orders
        // are listed first. A null limit is sent as 10.
        assertEquals("GET /inner/order?limit=10&goods_type=audio", server.requests.last())
    }

    @Test
    fun anOrderListThatCannotBeReadFails() {
        // a back end that sends no price for the first album's goods
        val catalog = JsonParser.parseString(File("stubs/catalog.json").readText()).asJsonObject
        catalog.getAsJsonArray("albums")[0].asJsonObject.getAsJsonObject("goods").remove("goods_price")
        server.stop()
        server = StandInBackEnd(APP_ID, APP_KEY, File.createTempFile("catalog", ".json").apply { writeText(catalog.toString()); deleteOnExit() }.path).start()
        pointAtStandIn()
        login()
        order(7).also { await("order") { it.done } }
        val list = Answer().also { IDYSdkApi.getOrderList(null, "audio", it) }
        await("failure") { list.done }
        // Without a price the order list cannot be read, and the failure text names "order_price".
        assertTrue(list.failure!!.contains("order_price"))
    }

    @Test
    fun redeemCodeGrantsOnlyAKnownCode() {
        login()
        val refused = redeem("NO-SUCH-CODE")
        await("refusal") { refused.done }
        assertEquals("400", JSONObject(refused.failure!!).getString("code"))
        // Registers "GIFT-1" for goods "8". Redeeming it then returns that goods id and a
        // non-empty authTime.
        server.addRedeemCode("GIFT-1", "8")
        val auth = redeem("GIFT-1").await()
        assertEquals("8", auth.getString("goodsId"))
        assertTrue(auth.getString("authTime").isNotEmpty())
    }
}
