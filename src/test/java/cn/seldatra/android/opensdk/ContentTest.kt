package cn.seldatra.android.opensdk

import cn.seldatra.android.opensdk.device.IDYSdkApi
import cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist.OnGetCategoryListCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class ContentTest : SdkTestBase() {

    @Test
    fun categoryListComesFromTheCatalogue() {
        login()
        var answer: String? = null
        IDYSdkApi.getCategoryList(3, null, object : OnGetCategoryListCallback {
            override fun onGetCategoryListSuccess(successRet: String?) { answer = successRet }
            override fun onGetCategoryListFailure(failureRet: String?) { answer = "failure $failureRet" }
        })
        await("categories") { answer != null }
        val json = JSONObject(answer!!)
        assertEquals("3", json.getString("page"))
        assertEquals("童话故事", json.getJSONArray("list").getJSONObject(0).getString("categoryName"))
    }
}
