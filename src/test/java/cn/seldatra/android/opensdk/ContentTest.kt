package cn.seldatra.android.opensdk

import cn.seldatra.android.opensdk.device.IDYSdkApi
import cn.seldatra.android.opensdk.lib.IDYConfig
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
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentTest : SdkTestBase() {

    private fun audioInfo(chapterId: String?) = Answer().also { a ->
        IDYSdkApi.getAudioInfo(app, "a1", chapterId, object : OnGetAudioInfoCallback {
            override fun onGetAudioInfoSuccess(successRet: String?) { a.ok = successRet }
            override fun onGetAudioInfoFailed(failureRet: String?) { a.failure = failureRet }
        })
    }

    private fun categories(limit: Int, pageToken: String?) = Answer().also { a ->
        IDYSdkApi.getCategoryList(limit, pageToken, object : OnGetCategoryListCallback {
            override fun onGetCategoryListSuccess(successRet: String?) { a.ok = successRet }
            override fun onGetCategoryListFailure(failureRet: String?) { a.failure = failureRet }
        })
    }

    private fun searchAudio(keyword: String, limit: Int?) = Answer().also { a ->
        IDYSdkApi.getSearchAudioList(keyword, limit, null, object : OnSearchAudioCallback {
            override fun onSearchAudioSuccess(successRet: String?) { a.ok = successRet }
            override fun onSearchAudioFailure(failureRet: String?) { a.failure = failureRet }
        })
    }

    private fun hotWords(age: Int?, limit: Int?) = Answer().also { a ->
        IDYSdkApi.getSearchHotkeyWord(age, limit, object : SearchHotWordCallback {
            override fun onSearchHotWordSuccess(successRet: String?) { a.ok = successRet }
            override fun onSearchHotWordFailure(failureRet: String?) { a.failure = failureRet }
        })
    }

    private fun ids(list: JSONArray, key: String = "audioId") = (0 until list.length()).map { list.getJSONObject(it).getString(key) }

    @Test
    fun albumDetailHasGoodsAndAllChapters() {
        login()
        val info = audioInfo(null).await()
        assertEquals("小红帽", info.getString("audioName"))
        assertEquals("购买后可收听全部章节", info.getJSONObject("goodsBean").getString("tips"))
        assertEquals(7, info.getJSONObject("goodsBean").getInt("goodsId"))
        assertEquals(listOf("a1-c1", "a1-c2", "a1-c3"), ids(info.getJSONArray("chapters"), "chapterId"))
        assertEquals(true, info.getJSONArray("chapters").getJSONObject(0).getBoolean("isFree"))
    }

    @Test
    fun aChapterIdKeepsOnlyThatChapter() {
        login()
        assertEquals(listOf("a1-c2"), ids(audioInfo("a1-c2").await().getJSONArray("chapters"), "chapterId"))
        assertEquals(listOf("a1-c3"), ids(audioInfo("10103").await().getJSONArray("chapters"), "chapterId"))
        assertEquals(0, audioInfo("x9").await().getJSONArray("chapters").length())
    }

    @Test
    fun categoriesArePaged() {
        login()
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
        val a = Answer()
        IDYSdkApi.getAudioListByCategoryId("1", 10, null, object : OnGetAudioListCallback {
            override fun onGetAudioListSuccess(successRet: String?) { a.ok = successRet }
            override fun onGetAudioListFailure(failureRet: String?) { a.failure = failureRet }
        })
        val list = a.await().getJSONArray("list")
        assertEquals(listOf("a1", "a2", "a5"), ids(list))
        assertEquals("a1", list.getJSONObject(0).getJSONObject("goodsBean").getString("audioId"))
        assertEquals(3, list.getJSONObject(0).getJSONArray("chapters").length())
    }

    @Test
    fun albumsOfATopic() {
        login()
        val a = Answer()
        IDYSdkApi.getTopicList("11", 10, null, object : OnGetTopicListCallBack {
            override fun onGetTopicListSuccess(successRet: String?) { a.ok = successRet }
            override fun onGetTopicListFailure(failureRet: String?) { a.failure = failureRet }
        })
        assertEquals(listOf("a3", "a4", "a6"), ids(a.await().getJSONArray("list")))
    }

    @Test
    fun worksListInSortOrder() {
        login()
        val a = Answer()
        IDYSdkApi.getAudioWorksList("play_count", 4, null, object : OnGetAudioWorksCallback {
            override fun onGetAudioWorksSuccess(successRet: String?) { a.ok = successRet }
            override fun onGetAudioWorksFailure(failureRet: String?) { a.failure = failureRet }
        })
        val works = a.await()
        assertEquals(listOf("a5", "a2", "a6", "a1"), ids(works.getJSONArray("list")))
        assertEquals("4", works.getString("page"))
    }

    @Test
    fun rankListCarriesTheRank() {
        login()
        val a = Answer()
        IDYSdkApi.getAudioRankList("hot", 2, null, object : OnGetAudioRankListCallback {
            override fun onGetAudioRankSuccess(successRet: String?) { a.ok = successRet }
            override fun onGetAudioRankFailure(failureRet: String?) { a.failure = failureRet }
        })
        val list = a.await().getJSONArray("list")
        assertEquals(listOf("a5", "a2"), ids(list))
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
        assertEquals("GET /inner/search/keyword?limit=80&age=5", server.requests.last())
    }

    @Test
    fun searchFindsWriterAndPagesWithTotal() {
        login()
        val found = searchAudio("格林兄弟", 1).await()
        assertEquals(2, found.getInt("total"))
        assertEquals("1", found.getString("page"))
        assertEquals(listOf("a1"), ids(found.getJSONArray("list")))
        assertEquals("GET /inner/search/audio?keyword=%E6%A0%BC%E6%9E%97%E5%85%84%E5%BC%9F&page_token=&limit=1", server.requests.last())
    }

    @Test
    fun limitIsClampedToOneHundredWithTenForNothing() {
        login()
        listOf(0 to 10, -3 to 10, 250 to 100, 37 to 37).forEach { (given, sent) ->
            categories(given, null).await()
            assertEquals("GET /inner/category?page_token=&limit=$sent", server.requests.last())
        }
        searchAudio("西游", null).await()
        assertTrue(server.requests.last().endsWith("&limit=10"))
    }

    @Test
    fun everyDataCallAnswers401AtOnceWhenNotLoggedIn() {
        val failures = ArrayList<String?>()
        val audio = object : OnGetAudioInfoCallback {
            override fun onGetAudioInfoSuccess(successRet: String?) {}
            override fun onGetAudioInfoFailed(failureRet: String?) { failures.add(failureRet) }
        }
        val order = object : OnCreateOrderCallback, OnGetOrderListCallback {
            override fun onGetOrderSuccess(successRet: String?) {}
            override fun onGetOrderFailure(failureRet: String?) { failures.add(failureRet) }
        }
        IDYSdkApi.getAudioInfo(null, "a1", null, audio)
        IDYSdkApi.getCategoryList(10, null, object : OnGetCategoryListCallback {
            override fun onGetCategoryListSuccess(successRet: String?) {}
            override fun onGetCategoryListFailure(failureRet: String?) { failures.add(failureRet) }
        })
        IDYSdkApi.getAudioListByCategoryId("1", 10, null, object : OnGetAudioListCallback {
            override fun onGetAudioListSuccess(successRet: String?) {}
            override fun onGetAudioListFailure(failureRet: String?) { failures.add(failureRet) }
        })
        IDYSdkApi.getTopicList("11", 10, null, object : OnGetTopicListCallBack {
            override fun onGetTopicListSuccess(successRet: String?) {}
            override fun onGetTopicListFailure(failureRet: String?) { failures.add(failureRet) }
        })
        IDYSdkApi.getAudioWorksList("play_count", 10, null, object : OnGetAudioWorksCallback {
            override fun onGetAudioWorksSuccess(successRet: String?) {}
            override fun onGetAudioWorksFailure(failureRet: String?) { failures.add(failureRet) }
        })
        IDYSdkApi.getAudioRankList("hot", 10, null, object : OnGetAudioRankListCallback {
            override fun onGetAudioRankSuccess(successRet: String?) {}
            override fun onGetAudioRankFailure(failureRet: String?) { failures.add(failureRet) }
        })
        IDYSdkApi.getSearchHotkeyWord(null, null, object : SearchHotWordCallback {
            override fun onSearchHotWordSuccess(successRet: String?) {}
            override fun onSearchHotWordFailure(failureRet: String?) { failures.add(failureRet) }
        })
        IDYSdkApi.getSearchAudioList("西游", null, null, object : OnSearchAudioCallback {
            override fun onSearchAudioSuccess(successRet: String?) {}
            override fun onSearchAudioFailure(failureRet: String?) { failures.add(failureRet) }
        })
        IDYSdkApi.postAuthCreateByRedeemCode("GIFT", object : OnPostAuthCreateCallBack {
            override fun onPostAuthCreateSuccess(successRet: String?) {}
            override fun onPostAuthCreateFailure(failureRet: String?) { failures.add(failureRet) }
        })
        IDYSdkApi.createOrderByGoodsId(7, order)
        IDYSdkApi.getOrderList(10, "vip", order)
        assertEquals(11, failures.size)
        failures.forEach { assertEquals("401", JSONObject(it!!).getString("code")) }

        // a guest counts as not logged in
        IDYSdkApi.logout()
        await("guest") { IDYConfig.userInfoBean.data?.is_guest == true }
        failures.clear()
        IDYSdkApi.getAudioInfo(null, "a1", null, audio)
        IDYSdkApi.createOrderByGoodsId(7, order)
        assertEquals(2, failures.size)
        failures.forEach { assertEquals("401", JSONObject(it!!).getString("code")) }
        settle()
        assertTrue(server.requests.none { it.contains("/audio") || it.contains("/category") || it.contains("/order") })
    }
}
