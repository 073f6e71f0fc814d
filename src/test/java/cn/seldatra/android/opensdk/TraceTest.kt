/*
 * Tests of trace uploading through AppTrace. Each event is stored as a row read back by
 * AppTraceDao and counted per kind in AppSettingPreferenceUtil under "savedTraceCount_Important"
 * or "savedTraceCount_Normal". An upload is a GET to the trace URL whose bparams array the server
 * records in traceEvents. The tests check when an upload starts, that a successful one deletes the
 * uploaded rows and zeroes the counters, and that a failed one keeps both.
 */
package cn.seldatra.android.opensdk

import cn.seldatra.android.opensdk.device.IDYSdkApi
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.sql.dao.AppTraceDao
import cn.seldatra.android.opensdk.lib.utils.AppSettingPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ServerSocket

class TraceTest : SdkTestBase() {

    private fun rows() = AppTraceDao.queryAllFromDB().size

    private fun count(type: String) = AppSettingPreferenceUtil.getValue("savedTraceCount_$type", 0)

    @Test
    fun fiveImportantEventsAreUploadedAndTheirRowsGo() {
        login()
        AppTrace.enterHomepage("home")
        AppTrace.enterSearch("home")
        AppTrace.searchButtonClick("text", "西游", "input")
        AppTrace.enterAudioDetail("search", "a6")
        settle()
        assertTrue(server.traceEvents.isEmpty())
        // Four important events are stored and none is sent yet.
        assertEquals(4, rows())
        // The fifth important event starts the upload of all five rows, in the order they were
        // stored.
        AppTrace.buyButtonClick("detail", "a6", "a6-c1", "audio")
        await("upload") { rows() == 0 }
        assertEquals(listOf("enter_homepage", "enter_search", "search_button_click", "enter_audioinfo", "buy_button_click"),
            server.traceEvents.map { it.get("event").asString })
        assertEquals(IDYConfig.userInfoBean.data!!.user_id, server.traceEvents[0].get("user_id").asInt)
        assertEquals(0, count("Important"))
        assertTrue(server.requests.last().startsWith("GET /trace/?caller=3013&prd_ver=1.5.7&method=appTrace&bparams="))
    }

    @Test
    fun normalEventsWaitForFiftyAndOutliveAnImportantUpload() {
        repeat(49) { IDYSdkApi.audioPlayConrtol("play", "a1", "a1-c1", "$it") }
        AppTrace.pushAudio("push", "a1", "a1-c1")
        AppTrace.enterPlayControl("push", "a1", "a1-c1")
        AppTrace.enterHomepage("home")
        AppTrace.enterHomepage("home")
        AppTrace.enterHomepage("home")
        // 49 normal events plus 5 important ones make 54 rows. The important upload sends only the
        // five, so 49 rows stay.
        await("important upload") { rows() == 49 }
        assertEquals(5, server.traceEvents.size)
        assertEquals(49, count("Normal"))
        // This 50th normal event sends all 50, which brings the server's total to 5 + 50 = 55.
        IDYSdkApi.audioPlayConrtol("pause", "a1", "a1-c1", "49")
        await("normal upload") { rows() == 0 }
        assertEquals(55, server.traceEvents.size)
        assertEquals("audio_playconrtol", server.traceEvents.last().get("event").asString)
        assertEquals(0, count("Normal"))
    }

    @Test
    fun sendAllTraceUploadsEverythingAndZeroesBothCounters() {
        AppTrace.enterHomepage("home")
        IDYSdkApi.audioPlayConrtol("play", "a1", "a1-c1", "0")
        AppTrace.sendAllTrace()
        // stored while the upload is in flight (its answer comes on the main looper), so it stays
        AppTrace.enterSearch("home")
        await("upload") { server.traceEvents.size == 2 && rows() == 1 }
        assertEquals(0, count("Important"))
        assertEquals(0, count("Normal"))
    }

    @Test
    fun aFailedUploadKeepsTheRows() {
        // Port 0 yields a free port that is closed again at once, so nothing listens there and the
        // upload cannot connect.
        IDYConfig.TRACE_URL = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/trace/"
        repeat(5) { AppTrace.enterHomepage("home") }
        AppTrace.sendAllTrace()
        settle()
        assertEquals(5, rows())
        // The important counter keeps its 5 along with the rows.
        assertEquals(5, count("Important"))
    }
}
