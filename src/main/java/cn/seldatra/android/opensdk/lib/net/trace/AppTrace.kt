/*
 * Records user actions as JSON trace rows and uploads them to the trace server in batches. Each
 * public event method builds a sorted map of the event name, the caller's arguments and shared
 * app, user, device and time fields, serializes it with Gson, and passes it to sendTrace with a
 * trace type. sendTrace stores the row through AppTraceDao. When that type's stored count or the
 * time since its last send passes its limits, sendTrace cancels the type's running upload, reads
 * the pending rows and starts a TracePostAsyncTask whose success callback deletes them.
 * sendAllTrace uploads every stored row in a separate task that no field tracks.
 */
package cn.seldatra.android.opensdk.lib.net.trace

import android.os.AsyncTask
import android.os.Build

import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.sql.dao.AppTraceDao
import cn.seldatra.android.opensdk.lib.trace.ImportantType
import cn.seldatra.android.opensdk.lib.trace.NormalType
import cn.seldatra.android.opensdk.lib.trace.TraceType
import cn.seldatra.android.opensdk.lib.utils.AppSettingPreferenceUtil
import cn.seldatra.android.opensdk.lib.utils.DateTimeUtil

import com.google.gson.Gson

import java.util.TreeMap

object AppTrace {
    /**
     * Upload started by the "1" branch of sendTrace; it is replaced on every triggered send and
     * cancelled first if it is still running.
     */
    private var sendNormalTypeTask: TracePostAsyncTask?=null
    /**
     * Same role as sendNormalTypeTask, for the "2" branch of sendTrace.
     */
    private var sendImportantTypeTask: TracePostAsyncTask?=null

    /**
     * 进入首页页面
     *
     * @param refer				来源
     */
    fun enterHomepage(refer: String) {
        // TreeMap keeps its keys sorted, so Gson writes them alphabetically: app_id, create_ts,
        // device_id, event, model, refer, user_id. Every event method below follows this same
        // pattern.
        val bparams = TreeMap<String, Any?>()
        bparams["event"] = "enter_homepage"
        bparams["refer"] = refer
        bparams["app_id"] = IDYConfig.SELDATRA_APP_ID
        // Falls back to an empty string when no user data is loaded, so the user_id key is always
        // present in the JSON.
        bparams["user_id"] = IDYConfig.userInfoBean.data?.user_id ?: ""
        bparams["device_id"] = IDYConfig.DEVICE_ID
        bparams["model"] = Build.MODEL
        // Epoch milliseconds at the moment the event is recorded, not when it is uploaded; rows
        // can wait in the database for several batches.
        bparams["create_ts"] = System.currentTimeMillis()
        sendTrace(Gson().toJson(bparams), ImportantType())
    }

    /**
     * 进入搜索页面
     *
     * @param refer				来源
     */
    fun enterSearch(refer: String) {
        val bparams = TreeMap<String, Any?>()
        bparams["event"] = "enter_search"
        bparams["refer"] = refer
        bparams["app_id"] = IDYConfig.SELDATRA_APP_ID
        bparams["user_id"] = IDYConfig.userInfoBean.data?.user_id ?: ""
        bparams["device_id"] = IDYConfig.DEVICE_ID
        bparams["model"] = Build.MODEL
        bparams["create_ts"] = System.currentTimeMillis()
        sendTrace(Gson().toJson(bparams), ImportantType())
    }

    /**
     * 搜索按钮点击
     *
     * @param searchType				搜索类型
     * @param keywork				关键词
     * @param keyworkType				关键词来源
     */
    fun searchButtonClick(searchType: String,keywork: String,keyworkType: String) {
        val bparams = TreeMap<String, Any?>()
        bparams["event"] = "search_button_click"
        // These key names form the payload exactly as written, so renaming one changes what the
        // server receives.
        bparams["search_type"] = searchType
        bparams["keywork"] = keywork
        bparams["keywork_type"] = keyworkType
        bparams["app_id"] = IDYConfig.SELDATRA_APP_ID
        bparams["user_id"] = IDYConfig.userInfoBean.data?.user_id ?: ""
        bparams["device_id"] = IDYConfig.DEVICE_ID
        bparams["model"] = Build.MODEL
        bparams["create_ts"] = System.currentTimeMillis()
        sendTrace(Gson().toJson(bparams), ImportantType())
    }

    /**
     * 进入专辑详情
     *
     * @param refer				来源
     * @param audioId				专辑id
     */
    fun enterAudioDetail(refer: String,audioId: String) {
        val bparams = TreeMap<String, Any?>()
        bparams["event"] = "enter_audioinfo"
        bparams["refer"] = refer
        bparams["audio_id"] = audioId
        bparams["app_id"] = IDYConfig.SELDATRA_APP_ID
        bparams["user_id"] = IDYConfig.userInfoBean.data?.user_id ?: ""
        bparams["device_id"] = IDYConfig.DEVICE_ID
        bparams["model"] = Build.MODEL
        bparams["create_ts"] = System.currentTimeMillis()
        sendTrace(Gson().toJson(bparams), ImportantType())
    }

    /**
     * 点击购买按钮
     *
     * @param refer				来源
     * @param audioId				专辑id
     * @param chapterId				章节id
     * @param goodType				商品类型
     */
    fun buyButtonClick(refer: String,audioId: String,chapterId: String,goodType: String) {
        val bparams = TreeMap<String, Any?>()
        bparams["event"] = "buy_button_click"
        bparams["refer"] = refer
        bparams["audio_id"] = audioId
        bparams["chapter_id"] = chapterId
        bparams["goods_type"] = goodType
        bparams["app_id"] = IDYConfig.SELDATRA_APP_ID
        bparams["user_id"] = IDYConfig.userInfoBean.data?.user_id ?: ""
        bparams["device_id"] = IDYConfig.DEVICE_ID
        bparams["model"] = Build.MODEL
        bparams["create_ts"] = System.currentTimeMillis()
        sendTrace(Gson().toJson(bparams), ImportantType())
    }

    /**
     * 推剧
     *
     * @param refer				来源
     * @param audioId				专辑id
     * @param chapterId				章节id
     */
    fun pushAudio(refer: String,audioId: String,chapterId: String) {
        val bparams = TreeMap<String, Any?>()
        bparams["event"] = "push_audio"
        bparams["refer"] = refer
        bparams["audio_id"] = audioId
        bparams["chapter_id"] = chapterId
        bparams["app_id"] = IDYConfig.SELDATRA_APP_ID
        bparams["user_id"] = IDYConfig.userInfoBean.data?.user_id ?: ""
        bparams["device_id"] = IDYConfig.DEVICE_ID
        bparams["model"] = Build.MODEL
        bparams["create_ts"] = System.currentTimeMillis()
        sendTrace(Gson().toJson(bparams), ImportantType())
    }

    /**
     * 进入播放控制页
     *
     * @param refer				来源
     * @param audioId				专辑id
     * @param chapterId				章节id
     */
    fun enterPlayControl(refer: String,audioId: String,chapterId: String) {
        val bparams = TreeMap<String, Any?>()
        bparams["event"] = "enter_playcontrol"
        bparams["refer"] = refer
        bparams["audio_id"] = audioId
        bparams["chapter_id"] = chapterId
        bparams["app_id"] = IDYConfig.SELDATRA_APP_ID
        bparams["user_id"] = IDYConfig.userInfoBean.data?.user_id ?: ""
        bparams["device_id"] = IDYConfig.DEVICE_ID
        bparams["model"] = Build.MODEL
        bparams["create_ts"] = System.currentTimeMillis()
        sendTrace(Gson().toJson(bparams), ImportantType())
    }

    /**
     * 播放控制
     *
     * @param refer				来源
     * @param eventType				事件类型
     * @param audioId				专辑id
     * @param chapterId				章节id
     * @param at_time				在某一时刻
     * @param last_time				持续时长
     */
    fun audioPlayConrtol(refer: String,eventType: String,audioId: String,chapterId: String,at_time: String,last_time: String) {
        val bparams = TreeMap<String, Any?>()
        // The event name is sent as spelled here.
        bparams["event"] = "audio_playconrtol"
        bparams["refer"] = refer
        bparams["event_type"] = eventType
        bparams["audio_id"] = audioId
        bparams["chapter_id"] = chapterId
        // at_time and last_time are passed through as strings, in whatever format the caller
        // produced.
        bparams["at_time"] = at_time
        bparams["last_time"] = last_time
        bparams["app_id"] = IDYConfig.SELDATRA_APP_ID
        bparams["user_id"] = IDYConfig.userInfoBean.data?.user_id ?: ""
        bparams["device_id"] = IDYConfig.DEVICE_ID
        bparams["model"] = Build.MODEL
        bparams["create_ts"] = System.currentTimeMillis()
        // This is the only event that uses NormalType, so playback-control rows go into the
        // "normal" batch, which has its own count and interval limits.
        sendTrace(Gson().toJson(bparams), NormalType())
    }

    /**
     * Runs entirely on the caller's thread: the insert, the preference reads and the batch query
     * all finish before any upload starts. This method writes neither SAVED_TRACE_COUNT nor
     * LAST_SEND_TIME itself.
     */
    private fun sendTrace(bparamStr: String, traceType: TraceType) {
        //将打点信息保存在数据库中
        AppTraceDao.insertToSearch(bparamStr, traceType)
        //当前日志未发送次数已经超过MAX_SEND_COUNT 或者距上次发送日志超过SEND_INTERVAL_TIME分钟，则将本地保存的打点日志发送至服务端
        val lastSendTime = AppSettingPreferenceUtil.getValue(traceType.LAST_SEND_TIME, DateTimeUtil.formartDateTime(System.currentTimeMillis()))
        // Example: with MAX_SEND_COUNT 10 and SEND_INTERVAL_TIME 5, a stored count of 3 and a
        // DateTimeUtil.Minute result of 7 still trigger a send through the time test.
        if (AppSettingPreferenceUtil.getValue(traceType.SAVED_TRACE_COUNT, 0) >= traceType.MAX_SEND_COUNT || DateTimeUtil.Minute(lastSendTime, DateTimeUtil.formartDateTime(System.currentTimeMillis())) > traceType.SEND_INTERVAL_TIME) {
            // For any TRACE_TYPE other than "1" or "2", the row stays stored and nothing is sent.
            // The two branches differ only in which task field they use, so edits must be made in
            // both.
            when(traceType.TRACE_TYPE){
                "1" -> {
                    // 将上一条发向服务端的信息取消
                    if (sendNormalTypeTask!=null && sendNormalTypeTask?.status == AsyncTask.Status.RUNNING) {
                        // Cancelling makes room for a new batch that may include the same rows.
                        // Rows are removed only in onSuccess, so a cancelled upload leaves its
                        // rows for the query below.
                        sendNormalTypeTask?.cancel(true)
                    }
                    sendNormalTypeTask=null
                    // 从数据库中取出待发送的打点日志
                    val bparams = AppTraceDao.queryFromDB(traceType)
                    if (bparams.isNotEmpty()) {
                        // 将要发向服务端的信息封装至TracePostAsyncTask中
                        val content = bparams.toString()
                        sendNormalTypeTask = TracePostAsyncTask(
                            content,
                            null,
                            object : OnTaskCallback {
                                override fun onStart() {}
                                override fun onSuccess(successRet: Any?) {
                                    // 清空数据库中已经上传至服务端的动作日志
                                    AppTraceDao.deleteFromDB(bparams.size, traceType)
                                }
                                // Failures are ignored; the rows stay stored and are retried the
                                // next time a trace of this type passes its limits.
                                override fun onError(failureRet: Any?) {}
                            }
                        )
                        // 将日志信息发向服务端
                        sendNormalTypeTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                    }
                }

                "2" -> {
                    // 将上一条发向服务端的信息取消
                    if (sendImportantTypeTask!=null && sendImportantTypeTask?.status == AsyncTask.Status.RUNNING) {
                        sendImportantTypeTask?.cancel(true)
                    }
                    // Cleared even when nothing is pending, so an empty batch leaves no task to
                    // cancel next time.
                    sendImportantTypeTask=null
                    // 从数据库中取出待发送的打点日志
                    val bparams = AppTraceDao.queryFromDB(traceType)
                    if (bparams.isNotEmpty()) {
                        // 将要发向服务端的信息封装至TracePostAsyncTask中
                        val content = bparams.toString()
                        sendImportantTypeTask = TracePostAsyncTask(
                            content,
                            null,
                            object : OnTaskCallback {
                                override fun onStart() {}
                                override fun onSuccess(successRet: Any?) {
                                    // 清空数据库中已经上传至服务端的动作日志
                                    AppTraceDao.deleteFromDB(bparams.size, traceType)
                                }
                                // As in the "1" branch, errors leave the rows for a later send.
                                override fun onError(failureRet: Any?) {}
                            }
                        )
                        // 将日志信息发向服务端
                        sendImportantTypeTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                    }
                }
            }
        }
    }

    /**
     * Sends rows of every type in one request. The task is kept in no field, so sendTrace cannot
     * cancel it, and it may overlap a per-type upload carrying the same rows.
     */
    fun sendAllTrace(){
        //将数据库中的trace打点全部发出去
        val bparams = AppTraceDao.queryAllFromDB()
        if (bparams.isNotEmpty()) {
            // 将要发向服务端的信息封装至TracePostAsyncTask中
            val content = bparams.toString()
            // Success deletes the rows sent through deleteAllFromDB; rows stored while the upload
            // is in flight stay for a later batch.
            val task = TracePostAsyncTask(
                content,
                null,
                object : OnTaskCallback {
                    override fun onStart() {}
                    override fun onSuccess(successRet: Any?) {
                        // 清空数据库中已经上传至服务端的动作日志
                        AppTraceDao.deleteAllFromDB(bparams)
                    }
                    // On failure nothing is deleted, so the next sendTrace or sendAllTrace resends
                    // these rows.
                    override fun onError(failureRet: Any?) {}
                }
            )
            // 将日志信息发向服务端
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    fun sendTraceSuccess(){

    }

    fun getSendNormalTypeTask(): TracePostAsyncTask? {
        return sendNormalTypeTask
    }

    /**
     * Setting null makes the next triggered sendTrace skip cancelling whatever upload was
     * previously in flight.
     */
    fun setSendNormalTypeTask(sendNormalTypeTask: TracePostAsyncTask?) {
        this.sendNormalTypeTask = sendNormalTypeTask
    }

    fun getSendImportantTypeTask(): TracePostAsyncTask? {
        return sendImportantTypeTask
    }

    /**
     * Same effect for the "2" branch task.
     */
    fun setSendImportantTypeTask(sendImportantTypeTask: TracePostAsyncTask?) {
        this.sendImportantTypeTask = sendImportantTypeTask
    }


    /**
     * TracePostAsyncTask uses this value both for method() and as the method query parameter.
     */
    val METHOD = "appTrace"
}
