/*
 * Runs one HTTP request off the main thread and routes the result to subclass callbacks. A caller
 * sets method and params through the chaining helpers, then executes the task. onPreExecute calls
 * onStart, and doInBackground calls requestExe and records the status code in responseCode.
 * onPostExecute then reads that code on the main thread to choose onError or onSuccess. A 401 also
 * clears the stored login, and a successful body may carry a replacement token that is saved
 * before onSuccess runs.
 */
package cn.seldatra.android.opensdk.lib.api

import android.app.Activity
import android.os.AsyncTask
import android.os.Build
import android.util.Log

import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.IDYConfig

import com.google.gson.Gson

import java.lang.ref.WeakReference
import java.util.TreeMap

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/*
    Idaddy相关 debug log
 */
const val Seldatra_Log = "daddy_log"

abstract class BaseAsyncTask : AsyncTask<Void, Void, String>() {


    lateinit var method: String

    abstract var weakActivity: WeakReference<Activity>?

    val params = TreeMap<Any, Any>()
    /**
     * Written in doInBackground and read in onPostExecute; 0 means no response object was
     * returned, and -1 means an exception was thrown.
     */
    private var responseCode: Int = 0

    override fun onPreExecute() {
        super.onPreExecute()
        onStart()
    }

    override fun doInBackground(vararg params: Void?): String? {
        // The body is read inside the try too, so a connection that drops while it arrives
        // reaches onError like any other failed request.
        try {
            val response: Response? = requestExe()
            responseCode = response?.code() ?: 0
            return response?.body()?.string()
        } catch (e: Exception) {
            e.printStackTrace()
            responseCode = -1
            // With responseCode at -1 this text is non-blank, so onPostExecute passes it to
            // onError through the non-200 branch.
            return "response Exception ${e.message}"
        }
    }

    /**
     * Plain GET of the base URL with no headers and no method path; the subclasses override it to
     * build the real request.
     */
    open fun requestExe(): Response {
        val okHttpClient = OkHttpClient()
        val request = Request.Builder().url(IDYConfig.BASE_URL)
            .get()
            .build()
        return okHttpClient.newCall(request).execute()
    }


    override fun onPostExecute(response: String?) {
        super.onPostExecute(response)

        //防止页面已经销毁
        val activity = weakActivity?.get()
        // A cleared or never-set reference gives null and delivery goes ahead; only a finishing or
        // destroyed activity drops the result, and then no callback runs at all.
        if (activity != null
            && (activity.isFinishing
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed))
        ) {
            return
        }

        //处理返回数据
        if (response.isNullOrBlank()) {
            onError("response.isNullOrBlank")
            if (IDYConfig.debugMode) {
                Log.e(Seldatra_Log, "response.isNullOrBlank")
            }
            return
        }
        if (responseCode == 401) {

            //清除本地登录信息
            IDYCommon.logout();

            //非 seldatra 账号校验方式时，通知接入方重新提供 token
            if (!IDYConfig.useSeldatraAccountValidate) {
                IDYCommon.idyTokenInterface?.idyNeedAccessToken()
            }
            //返回错误
            onError(response.toString())
            if (IDYConfig.debugMode) {
                Log.e(Seldatra_Log, response.toString())
            }
            return
        }
        if (responseCode != 200) {
            onError(response.toString())
            if (IDYConfig.debugMode) {
                Log.e(Seldatra_Log, response.toString())
            }
            return
        }

        //处理 new_user_token 相关，进行设置
        val userToken = Gson().fromJson(response, IDYBaseBean::class.java)
        userToken?.new_user_token?.token?.let {
            IDYCommon.setIDYToken(it)
        }

        onSuccess(response)
    }

    /*
     * 子类需重写
     */
    abstract fun onSuccess(successRet: String)

    /*
     * 子类需重写
     */
    abstract fun onError(failureRet: String?)

    abstract fun onStart()

    fun addParams(key: String, value: String): BaseAsyncTask {
        params[key] = value
        return this
    }

    fun addParams(map: Map<*, *>): BaseAsyncTask {
        map.forEach {
            // A null key or value throws NullPointerException at the !! operator.
            params[it.key!!] = it.value!!
        }
        return this
    }

    fun method(method: String): BaseAsyncTask {
        this.method = method
        return this
    }

}
