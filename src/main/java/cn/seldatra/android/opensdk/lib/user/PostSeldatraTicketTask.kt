/*
 * Requests a user ticket by posting signed form fields to the outer base URL. Unlike its sibling
 * tasks, requestExe builds and executes its own OkHttp request instead of calling
 * super.requestExe(), while the callbacks still relay start, success and error events.
 */
package cn.seldatra.android.opensdk.lib.user

import android.app.Activity

import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.api.BaseAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.utils.MD5Util

import java.lang.ref.WeakReference

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 用于从爱贝云获取用户凭证
 */
internal class PostSeldatraTicketTask(private val appId:String, private val uniqueId:String, private val mobileNo:String, private val ts:String
                                    , override var weakActivity: WeakReference<Activity>?, val callback: OnTaskCallback?) : BaseAsyncTask() {

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(successRet: String) {
        callback?.onSuccess(successRet)
    }

    override fun onError(failureRet: String?) {
        callback?.onError(failureRet)
    }

    override fun requestExe(): Response {
        method("/outer/user/ticket")
        // Sends all four constructor values as form fields, plus a sign derived from those same
        // values, so the field values and the signed values always match.
        val formBody = FormBody.Builder()
            .add("appId", appId)
            .add("uniqueId", uniqueId)
            .add("mobileNo", mobileNo)
            .add("ts", ts)
            .add("sign", genSign())
            .build()

        // The URL comes from the outer base URL plus "/user/ticket", independent of the path
        // passed to method() above.
        val request = Request.Builder()
            .url(IDYConfig.BASE_OUT_URL + "/user/ticket")
            .post(formBody)
            .build()

        // Runs synchronously on the calling thread with a new client for each call, and throws
        // IOException if the network fails.
        return OkHttpClient().newCall(request).execute()
    }

    /**
     * Joins the fields in alphabetical key order and appends the app key without a separator, then
     * takes the MD5 hash. For example, appId=a, mobileNo=m, ts=1, uniqueId=u gives
     * "appId=a&mobileNo=m&ts=1&uniqueId=u" followed by the key.
     */
    private fun genSign(): String {
        val valueBuffer = StringBuffer()
        valueBuffer.append("appId=").append(appId).append("&").append("mobileNo=").append(mobileNo)
            .append("&").append("ts=").append(ts).append("&").append("uniqueId=")
            .append(uniqueId).append(IDYConfig.SELDATRA_APP_KEY)
        return MD5Util.getMD5String(valueBuffer.toString())
    }
}
