/*
 * Performs one trace upload: requestExe sends the batch string as a GET query to the trace URL,
 * and the start, success and error hooks forward to the optional callback.
 */
package cn.seldatra.android.opensdk.lib.net.trace

import android.app.Activity

import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.api.BaseAsyncTask
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback

import com.orhanobut.logger.Logger

import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 打点API请求任务
 */
class TracePostAsyncTask(private val bparams: String, override var weakActivity: WeakReference<Activity>?, val callback: OnTaskCallback?): BaseAsyncTask() {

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
        // 发起请求
        method(AppTrace.METHOD)
        // A new client is built for each request, with 30-second connect, read and write timeouts.
        val client: OkHttpClient =
            OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build()
        // The batch is URL-encoded into the query; for example, [{"a":1}] becomes
        // %5B%7B%22a%22%3A1%7D%5D.
        val url = (IDYConfig.TRACE_URL + "?caller=" + IDYConfig.PRD_CALLER + "&prd_ver=" + IDYConfig.PRD_VERSION
                + "&method=" + AppTrace.METHOD + "&bparams=" + URLEncoder.encode(bparams, "UTF-8"))
        Logger.d(url)
        val request: Request = Request.Builder().url(url).get().build()
        // execute() blocks until the response arrives; the raw Response is returned to
        // BaseAsyncTask.
        return client.newCall(request).execute()
    }
}
