/*
 * Tests three local stores. Broadcasts sent through BroadCaseManager reach a registered receiver
 * in send order and stop after it unregisters. SearchHistoryDao counts repeated searches, lists
 * only text searches newest first, and deletes one entry or all. SearchHotWordDao caches hot words
 * per age, replacing them only with a non-empty list, and falls back to defaults or empty for ages
 * without a cache.
 */
package cn.seldatra.android.opensdk

import android.content.Intent
import android.content.IntentFilter
import cn.seldatra.android.opensdk.lib.broadcast.ACTION_USERINFO_COMMAND
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.broadcast.IDYUpdateUserInfoReceiver
import cn.seldatra.android.opensdk.lib.broadcast.OnUpdateUserInfoCallback
import cn.seldatra.android.opensdk.lib.sql.bean.HotKeyWordBean
import cn.seldatra.android.opensdk.lib.sql.bean.SearchHistory
import cn.seldatra.android.opensdk.lib.sql.dao.SearchHistoryDao
import cn.seldatra.android.opensdk.lib.sql.dao.SearchHotWordDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LocalStoreTest : SdkTestBase() {

    @Test
    fun registeredReceiverGetsEachCommandUntilUnregistered() {
        val commands = ArrayList<Int>()
        val receiver = IDYUpdateUserInfoReceiver(object : OnUpdateUserInfoCallback {
            override fun onReceiveUpdateUserInfoCommond(command: Int, intent: Intent) { commands.add(command) }
        })
        BroadCaseManager.registerReceiver(receiver, IntentFilter(ACTION_USERINFO_COMMAND))
        BroadCaseManager.sendLoginSuccessBroadCast()
        BroadCaseManager.sendLoginFaildBroadCast()
        BroadCaseManager.sendBuyVipSuccessBroadCast()
        await("broadcasts") { commands.size == 3 }
        // Login success, login failure and VIP purchase map to 100, 101 and 102, in the order they
        // were sent.
        assertEquals(listOf(100, 101, 102), commands)
        BroadCaseManager.unRegisterReceiver(receiver)
        BroadCaseManager.sendLoginSuccessBroadCast()
        // settle() gives any pending delivery a chance to run, so the unchanged size shows the
        // receiver really stopped receiving.
        settle()
        assertEquals(3, commands.size)
    }

    /**
     * tag 0 marks a text search. Entries with tag 1 stay stored but are left out of
     * queryFromSearchByWeb.
     */
    private fun search(content: String, time: String, tag: Int = 0) = SearchHistory().apply {
        this.content = content
        lastedTime = time
        this.tag = tag
    }

    @Test
    fun searchHistoryCountsRepeatsAndListsTextSearchesNewestFirst() {
        // "小红帽" is inserted twice, so it gets count 2 instead of a second row. Its later
        // lastedTime puts it first, and "晚安", with tag 1, is not listed.
        SearchHistoryDao.insertToSearch(search("小红帽", "20261216100000"))
        SearchHistoryDao.insertToSearch(search("西游记", "20261216100100"))
        SearchHistoryDao.insertToSearch(search("晚安", "20261216100200", tag = 1))
        SearchHistoryDao.insertToSearch(search("小红帽", "20261216100300"))
        val listed = SearchHistoryDao.queryFromSearchByWeb(10)
        assertEquals(listOf("小红帽", "西游记"), listed.map { it.content })
        assertEquals(listOf(2, 1), listed.map { it.count })

        // Deleting with an empty lastedTime still removes the entry with that content.
        SearchHistoryDao.deleteSearchHistory(search("小红帽", ""))
        assertEquals(listOf("西游记"), SearchHistoryDao.queryFromSearchByWeb(10).map { it.content })
        SearchHistoryDao.deleteAllSearchHistory()
        assertTrue(SearchHistoryDao.queryFromSearchByWeb(10).isEmpty())
    }

    private fun word(keyword: String, age: String) = HotKeyWordBean().apply {
        this.keyword = keyword
        this.age = age
        // Only "西游记" is highlighted, so the stored flags show whether is_highlight survives the
        // cache.
        is_highlight = keyword == "西游记"
    }

    @Test
    fun hotWordsAreCachedForTheAgeWithDefaultsWhenNone() {
        SearchHotWordDao.insertSearchKeywords(listOf(word("西游记", "5"), word("唐诗", "5")))
        // An empty list leaves the cached words for age "5" as they were.
        SearchHotWordDao.insertSearchKeywords(emptyList())
        val stored = SearchHotWordDao.getSearchKeywords("5")!!
        assertEquals(listOf("西游记", "唐诗"), stored.map { it.keyword })
        assertEquals(listOf(true, false), stored.map { it.is_highlight })

        SearchHotWordDao.insertSearchKeywords(listOf(word("晚安", "5")))
        // A new non-empty list replaces the age's words rather than adding to them.
        assertEquals(listOf("晚安"), SearchHotWordDao.getSearchKeywords("5")!!.map { it.keyword })

        // Age "8", with nothing cached, returns getDefaultKeyWord(), while "99" gives an empty
        // list and "" gives null.
        assertEquals(SearchHotWordDao.getDefaultKeyWord().map { it.keyword }, SearchHotWordDao.getSearchKeywords("8")!!.map { it.keyword })
        assertTrue(SearchHotWordDao.getSearchKeywords("99")!!.isEmpty())
        assertNull(SearchHotWordDao.getSearchKeywords(""))
    }
}
