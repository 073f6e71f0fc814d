/*
 * Tests the content and search calls against the back end from SdkTestBase, reading the JSON each
 * callback returns. It covers album details with goods and chapter filtering, and paging, where
 * "page" is the token for the next page and "" marks the last. It also covers category, topic,
 * works and rank lists, hot words and search with their request query strings, and how limits are
 * clamped. A dropped connection must fail, and every data call must fail with 401 at once while
 * logged out or a guest. The helpers below wrap one IDYSdkApi call each in an Answer.
 */
package cn.seldatra.android.opensdk

import cn.seldatra.android.opensdk.device.IDYSdkApi
import cn.seldatra.android.opensdk.lib.IDYConfig
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentTest : SdkTestBase() {

    /**
     * Passes the test app as context and always asks for album "a1", optionally narrowed to one
     * chapter.
     */
    private fun audioInfo(chapterId: String?) = Answer().also { IDYSdkApi.getAudioInfo(app, "a1", chapterId, it) }

    private fun categories(limit: Int, pageToken: String?) = Answer().also { IDYSdkApi.getCategoryList(limit, pageToken, it) }

    private fun hotWords(age: Int?, limit: Int?) = Answer().also { IDYSdkApi.getSearchHotkeyWord(age, limit, it) }

    /**
     * Maps each list element's `key` field to a string, keeping list order.
     */
    private fun ids(list: JSONArray, key: String = "audioId") = (0 until list.length()).map { list.getJSONObject(it).getString(key) }

    @Test
    fun albumDetailHasGoodsAndAllChapters() {
        login()
        val info = audioInfo(null).await()
        assertEquals("小红帽", info.getString("audioName"))
        assertEquals("购买后可收听全部章节", info.getJSONObject("goodsBean").getString("tips"))
        assertEquals(7, info.getJSONObject("goodsBean").getInt("goodsId"))
        // With no chapter id all three chapters come back in order, and the first is marked free.
        assertEquals(listOf("a1-c1", "a1-c2", "a1-c3"), ids(info.getJSONArray("chapters"), "chapterId"))
        assertEquals(true, info.getJSONArray("chapters").getJSONObject(0).getBoolean("isFree"))
    }

    @Test
    fun aChapterIdKeepsOnlyThatChapter() {
        login()
        assertEquals(listOf("a1-c2"), ids(audioInfo("a1-c2").await().getJSONArray("chapters"), "chapterId"))
        // "10103" also selects a1-c3, while an unknown id "x9" gives an empty chapters array
        // rather than a failure.
        assertEquals(listOf("a1-c3"), ids(audioInfo("10103").await().getJSONArray("chapters"), "chapterId"))
        assertEquals(0, audioInfo("x9").await().getJSONArray("chapters").length())
    }

    @Test
    fun categoriesArePaged() {
        login()
        // Four categories with limit 3: the first page holds 1, 2 and 3 with page "3". Passing "3"
        // back returns only 4, with page "".
        val first = categories(3, null).await()
        assertEquals("3", first.getString("page"))
        assertEquals(listOf("1", "2", "3"), ids(first.getJSONArray("list"), "categoryId"))
        assertEquals(true, first.getJSONArray("list").getJSONObject(0).getBoolean("categoryIsHot"))
        assertEquals(true, first.getJSONArray("list").getJSONObject(2).getBoolean("categoryIsFree"))
        val last = categories(3, "3").await()
        assertEquals("", last.getString("page"))
        assertEquals(listOf("4"), ids(last.getJSONArray("list"), "categoryId"))
    }

    @Test
    fun albumsOfACategory() {
        login()
        val list = Answer().also { IDYSdkApi.getAudioListByCategoryId("1", 10, null, it) }.await().getJSONArray("list")
        // Category "1" holds a1, a2 and a5. Each album carries its own goodsBean and chapter list.
        assertEquals(listOf("a1", "a2", "a5"), ids(list))
        assertEquals("a1", list.getJSONObject(0).getJSONObject("goodsBean").getString("audioId"))
        assertEquals(3, list.getJSONObject(0).getJSONArray("chapters").length())
    }

    @Test
    fun albumsOfATopic() {
        login()
        val topic = Answer().also { IDYSdkApi.getTopicList("11", 10, null, it) }.await()
        assertEquals(listOf("a3", "a4", "a6"), ids(topic.getJSONArray("list")))
    }

    @Test
    fun worksListInSortOrder() {
        login()
        val works = Answer().also { IDYSdkApi.getAudioWorksList("play_count", 4, null, it) }.await()
        assertEquals(listOf("a5", "a2", "a6", "a1"), ids(works.getJSONArray("list")))
        // After four items the page token is "4", the offset the next page would start from.
        assertEquals("4", works.getString("page"))
    }

    @Test
    fun rankListCarriesTheRank() {
        login()
        val list = Answer().also { IDYSdkApi.getAudioRankList("hot", 2, null, it) }.await().getJSONArray("list")
        assertEquals(listOf("a5", "a2"), ids(list))
        // rank is the 1-based position in the list, so the second item has rank 2.
        assertEquals(2, list.getJSONObject(1).getInt("rank"))
        assertEquals("https://media.example/a2-o.png", list.getJSONObject(1).getString("audioIcon"))
    }

    @Test
    fun hotWordsForTheAgeAtMostLimit() {
        login()
        val words = hotWords(8, 3).await().getJSONObject("data").getJSONArray("list")
        assertEquals(listOf("西游记", "唐诗", "弟子规"), ids(words, "keyword"))
        assertEquals("GET /inner/search/keyword?limit=3&age=8", server.requests.last())
        hotWords(null, null).await()
        // With null age and limit the SDK sends limit=80 and age=5.
        assertEquals("GET /inner/search/keyword?limit=80&age=5", server.requests.last())
    }

    @Test
    fun searchFindsWriterAndPagesWithTotal() {
        login()
        val found = Answer().also { IDYSdkApi.getSearchAudioList("格林兄弟", 1, null, it) }.await()
        // The keyword matches two albums by writer, but limit 1 returns one with page "1". The
        // request shows the keyword URL-encoded as UTF-8 and an empty page_token for null.
        assertEquals(2, found.getInt("total"))
        assertEquals("1", found.getString("page"))
        assertEquals(listOf("a1"), ids(found.getJSONArray("list")))
        assertEquals("GET /inner/search/audio?keyword=%E6%A0%BC%E6%9E%97%E5%85%84%E5%BC%9F&page_token=&limit=1", server.requests.last())
    }

    @Test
    fun limitIsClampedToOneHundredWithTenForNothing() {
        login()
        // Each pair is (given limit, limit sent): 0 and -3 become 10, 250 becomes 100, and 37
        // passes unchanged. A null limit sends 10.
        listOf(0 to 10, -3 to 10, 250 to 100, 37 to 37).forEach { (given, sent) ->
            categories(given, null).await()
            assertEquals("GET /inner/category?page_token=&limit=$sent", server.requests.last())
        }
        Answer().also { IDYSdkApi.getSearchAudioList("西游", null, null, it) }.await()
        assertTrue(server.requests.last().endsWith("&limit=10"))
    }

    @Test
    fun aConnectionThatDropsWhileTheBodyArrivesFails() {
        login()
        // A one-connection loopback server: it reads the request headers up to the blank line,
        // then promises 100 body bytes, sends far fewer and closes.
        val socket = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        thread {
            socket.accept().use {
                val request = it.getInputStream().bufferedReader()
                while (request.readLine().isNotEmpty()) {}
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"data\"".toByteArray())
            }
        }
        IDYConfig.BASE_URL = "http://127.0.0.1:${socket.localPort}/inner"
        val answer = categories(10, null)
        await("failure") { answer.done }
        socket.close()
        // When the body is cut short, the SDK reports a failure text that begins "response
        // Exception".
        assertTrue(answer.failure!!.startsWith("response Exception"))
    }

    /**
     * No waiting happens before these checks, so each failure must already be set while the
     * IDYSdkApi call is still running.
     */
    private fun assert401AtOnce(vararg answers: Answer) = answers.forEach {
        assertEquals("401", JSONObject(it.failure!!).getString("code"))
    }

    @Test
    fun everyDataCallAnswers401AtOnceWhenNotLoggedIn() {
        assert401AtOnce(
            Answer().also { IDYSdkApi.getAudioInfo(null, "a1", null, it) },
            Answer().also { IDYSdkApi.getCategoryList(10, null, it) },
            Answer().also { IDYSdkApi.getAudioListByCategoryId("1", 10, null, it) },
            Answer().also { IDYSdkApi.getTopicList("11", 10, null, it) },
            Answer().also { IDYSdkApi.getAudioWorksList("play_count", 10, null, it) },
            Answer().also { IDYSdkApi.getAudioRankList("hot", 10, null, it) },
            Answer().also { IDYSdkApi.getSearchHotkeyWord(null, null, it) },
            Answer().also { IDYSdkApi.getSearchAudioList("西游", null, null, it) },
            Answer().also { IDYSdkApi.postAuthCreateByRedeemCode("GIFT", it) },
            Answer().also { IDYSdkApi.createOrderByGoodsId(7, it) },
            Answer().also { IDYSdkApi.getOrderList(10, "vip", it) })

        // a guest counts as not logged in
        IDYSdkApi.logout()
        // A guest's data calls still fail with 401 at once.
        await("guest") { IDYConfig.userInfoBean.data?.is_guest == true }
        assert401AtOnce(
            Answer().also { IDYSdkApi.getAudioInfo(null, "a1", null, it) },
            Answer().also { IDYSdkApi.createOrderByGoodsId(7, it) },
            Answer().also { IDYSdkApi.getOrderList(10, "vip", it) })
        settle()
        // Only the guest-token and user requests reached the server, so none of the data calls
        // above were sent.
        assertEquals(listOf("POST /inner/user/token/guest", "GET /inner/user"), server.requests)
    }
}
