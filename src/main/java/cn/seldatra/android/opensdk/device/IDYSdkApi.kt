/*
 * Provides a single entry object that a host app calls to set up the SDK and then to request
 * verify codes, logins, orders, audio catalogue data, searches and redeem-code grants. `init`
 * fills shared `IDYConfig` and `IDYCommon` state: environment addresses, the app id and key from
 * manifest meta-data, the device id and the token source. It must run before the other calls,
 * which read that state. The catalogue, search, audio info and redeem calls first check the cached
 * user through `isLogin`; a missing or guest user gets a built 401 JSON string on the failure
 * callback and no task starts. Accepted requests build an `AsyncTask`, wrap the host callback in
 * an adapter class and run on the shared thread pool executor, so results arrive only through
 * those callbacks.
 */
package cn.seldatra.android.opensdk.device

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.widget.Toast

import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.api.IDYTokenInterface
import cn.seldatra.android.opensdk.lib.audioinfo.GetAudioInfoTask
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioInfoCallback
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioListCallback
import cn.seldatra.android.opensdk.lib.audioinfo.category.audiolist.GetAudioListByIdTask
import cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist.GetCategoryListTask
import cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist.OnGetCategoryListCallback
import cn.seldatra.android.opensdk.lib.audioinfo.rank.GetAudioRankListTask
import cn.seldatra.android.opensdk.lib.audioinfo.rank.OnGetAudioRankListCallback
import cn.seldatra.android.opensdk.lib.audioinfo.search.GetHotKeywordsTask
import cn.seldatra.android.opensdk.lib.audioinfo.search.OnSearchAudioCallback
import cn.seldatra.android.opensdk.lib.audioinfo.search.SearchAudioListTask
import cn.seldatra.android.opensdk.lib.audioinfo.search.SearchHotWordCallback
import cn.seldatra.android.opensdk.lib.audioinfo.topic.GetTopicListTask
import cn.seldatra.android.opensdk.lib.audioinfo.topic.OnGetTopicListCallBack
import cn.seldatra.android.opensdk.lib.audioinfo.works.GetAudioWorksTask
import cn.seldatra.android.opensdk.lib.audioinfo.works.OnGetAudioWorksCallback
import cn.seldatra.android.opensdk.lib.auth.OnPostAuthCreateCallBack
import cn.seldatra.android.opensdk.lib.auth.PostAuthCreateTask
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.order.OnCreateOrderCallback
import cn.seldatra.android.opensdk.lib.order.OnGetOrderListCallback
import cn.seldatra.android.opensdk.lib.order.GetOrderListTask
import cn.seldatra.android.opensdk.lib.order.PostOrderParamsTask
import cn.seldatra.android.opensdk.lib.order.PostOrderTask
import cn.seldatra.android.opensdk.lib.phone.OnGetVerifyCodeCallback
import cn.seldatra.android.opensdk.lib.phone.PostMobileTokenTask
import cn.seldatra.android.opensdk.lib.phone.PostVerifyCodeTask
import cn.seldatra.android.opensdk.lib.user.IDYLoginSeldatraCallback
import cn.seldatra.android.opensdk.lib.utils.AppSettingPreferenceUtil
import cn.seldatra.android.opensdk.lib.utils.StringUtils
import cn.seldatra.android.opensdk.lib.utils.ToastUtils

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * This is a Kotlin object, so there is one shared instance. It declares no properties, so all
 * state it reads or writes lives in `IDYConfig` and `IDYCommon`.
 */
object IDYSdkApi {
    /**
     * IDY SDK初始化
     * @param myApplication 入参application实例
     * @param debug 是否调试模式
     */
    fun init(myApplication: Application, debug: Boolean) {
        // Delegates with `useSeldatraAccountValidate` set to true, so the SDK's own account
        // validation is used and the host Application does not need to implement
        // `IDYTokenInterface`.
        init(myApplication, debug, true)
    }

    /**
     * IDY SDK初始化
     * @param myApplication 入参application实例
     * @param debug 是否调试模式
     * @param useSeldatraAccountValidate 是否使用SDK自带的账号验证；为false时Application需实现IDYTokenInterface
     */
    fun init(
        myApplication: Application,
        debug: Boolean,
        useSeldatraAccountValidate: Boolean
    ) {
        // 一次性初始化参数配置
        IDYConfig.PRD_CALLER = "3013"

        // The Application is stored first because later steps and the other methods' toasts read
        // `IDYCommon.application`.
        IDYCommon.application = myApplication
        if (IDYCommon.application == null) {
            throw IllegalStateException("SDK is not init")
        }

        // These flags are set before the credential check below, so they keep their new values
        // even when that check aborts initialisation.
        IDYConfig.debugMode = debug
        IDYConfig.useSeldatraAccountValidate = useSeldatraAccountValidate
        // Only debug mode overrides the addresses; with `debug` false, whatever values `IDYConfig`
        // already holds are kept.
        if (debug) {
            //测试环境
            IDYConfig.BASE_URL = "https://open-test.example/inside/api/v1/inner"
            IDYConfig.BASE_OUT_URL = "https://open-test.example/inside/api/v1/outer"
            IDYConfig.BASE_WEB_URL = "https://open-test.example"
            IDYConfig.TRACE_URL = "http://trace-test.example/trace/addWX/"
            // Built from the `BASE_WEB_URL` assigned just above, so it must stay after that
            // assignment.
            IDYConfig.SELDATRA_SDK_MAIN_PAGE = IDYConfig.BASE_WEB_URL + "/h5/inside/version/home20181206.html"
        }

        try {
            // Reads the host manifest's application meta-data. A missing meta-data bundle or a
            // missing key becomes an empty string through the elvis operator rather than null.
            val applicationInfo = myApplication.packageManager.getApplicationInfo(
                myApplication.packageName,
                PackageManager.GET_META_DATA
            )
            IDYConfig.SELDATRA_APP_ID = applicationInfo.metaData?.getString("SELDATRA_APP_ID") ?: ""
            IDYConfig.SELDATRA_APP_KEY = applicationInfo.metaData?.getString("SELDATRA_APP_KEY") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            // A lookup failure is only printed. The id and key keep their earlier values and the
            // check below decides whether to continue.
            e.printStackTrace()
        }

        // Aborts only when both the id and the key are null or empty; if either one is present,
        // initialisation goes on. On abort a short toast is shown, and the preference setup,
        // device id, authorisation reset and token interface steps are all skipped.
        if (IDYConfig.SELDATRA_APP_ID.isNullOrEmpty() && IDYConfig.SELDATRA_APP_KEY.isNullOrEmpty()) {
            Toast.makeText(myApplication, "IDY初始化失败", Toast.LENGTH_SHORT).show()
            return
        }

        // Preferences are opened under the name `idy_sdk_device` before the device id is built
        // from the same Application.
        AppSettingPreferenceUtil.init(myApplication, "idy_sdk_device")
        IDYConfig.DEVICE_ID = IDYCommon.buildUuid(myApplication)

        // Runs on every `init` call that passes the credential check, including repeated calls.
        IDYCommon.resetAuthorization()

        // 不使用SDK自带账号验证时，由宿主Application提供token
        if (!IDYConfig.useSeldatraAccountValidate) {
            // 检查实例是否实现了IDYTokenInterface
            if (IDYCommon.application !is IDYTokenInterface) {
                // Thrown only after the preference, device id and reset steps have already run. A
                // host that turns off built-in validation without implementing the interface
                // therefore fails during `init`, not on its first request.
                throw IllegalStateException("IDYTokenInterface is not implement")
            }

            // The cast cannot fail after the type check above. `idyNeedAccessToken` is then called
            // once immediately, asking the host for a token during `init`.
            IDYCommon.idyTokenInterface = IDYCommon.application as IDYTokenInterface
            IDYCommon.idyTokenInterface?.idyNeedAccessToken()
        }
    }

    /**
     * 登出
     */
    fun logout() {
        IDYCommon.logout()
    }


    /**
     * Changes only the flag and never assigns `idyTokenInterface`. After an `init` done with
     * validation on, switching it to false makes the guest branches of the order calls invoke `?.`
     * on a null interface, so nothing happens and no callback fires.
     */
    fun setUseSeldatraAccountValidate(useSeldatraAccountValidate: Boolean) {
        IDYConfig.useSeldatraAccountValidate = useSeldatraAccountValidate
    }

    /**
     * send mobile verify code
     */
    fun sendMobileVerifyCodeWithMobile(
        phoneNumber: String,
        callback: OnGetVerifyCodeCallback?
    ) {
        // An invalid number only shows a toast; the callback is never invoked in that case.
        if (!StringUtils.isValidOfPhoneNumber(phoneNumber)) {
            ToastUtils.showShort(IDYCommon.application, "手机号码错误")
        } else {
            // The host callback may be null and is wrapped in an adapter. Using
            // `THREAD_POOL_EXECUTOR` lets this request run alongside others instead of queueing on
            // AsyncTask's default serial executor.
            PostVerifyCodeTask(phoneNumber,null, SendMobileVerifyCodeCallback(callback)
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * login by Mobile VerifyCode
     * [phoneNumber:需要登录手机号-账号属主]
     * [verifyCode:短信验证码]
     */
    fun loginWithMobileVerifyCode(
        phoneNumber: String, verifyCode: String, callback: IDYLoginSeldatraCallback?
    ) {
        // No local validation of the number or code and no login check, since this call is the one
        // that produces a login.
        PostMobileTokenTask(phoneNumber, verifyCode, null,
            LoginWithMobileVerifyCodeCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * @param mobileNumber:手机号(可选)
     */
    @Deprecated(
        message = "", replaceWith = ReplaceWith(
            expression = "sendMobileVerifyCodeWithMobile() & loginWithMobileVerifyCode()," +
                    "login seldatra by Mobile VerifyCode", imports = []
        )
    )
    /**
     * Forwards to `IDYCommon.loginSeldatra` with null as the third argument; the deprecation
     * points callers to the two-step verify code flow.
     */
    fun loginSeldatraSilent(uniqueId: String, mobileNumber: String?) {
        IDYCommon.loginSeldatra(uniqueId, mobileNumber, null)
    }

    /**
     * 生成IDY认证Token
     * @param ticket 获取到的Ticket
     */
    fun genIDYAccessToken(ticket: String?) {
        IDYCommon.genIDYAccessToken(ticket, null)
    }

    /**
     * 功能描述：获取音频播放信息
     */
    fun getAudioInfo(
        context: Context?,
        audioId: String,
        chapterId: String?,
        callBack: OnGetAudioInfoCallback
    ) {
        // 传入Activity时以弱引用交给任务
        var mContext: WeakReference<Activity>? = null
        // Only an Activity is kept, and only through a weak reference, so the pending task does
        // not keep it reachable. Any other Context, or null, reaches the task as a null reference.
        if (context is Activity) {
            mContext = WeakReference(context)
        }

        // The failure is delivered synchronously on the caller's thread, before any task is
        // created.
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callBack.onGetAudioInfoFailed(jsonObject.toString())
            return
        }

        // `chapterId` is not given to the task; it goes only to the adapter callback together with
        // the host callback.
        GetAudioInfoTask(
            audioId,
            mContext,
            AudioInfoTaskCallback(chapterId, callBack)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 功能描述：上报音频播放信息
     */
    fun audioPlayConrtol(
        eventType: String,
        audioId: String,
        chapterId: String,
        at_time: String
    ) {
        // Empty strings fill the first and last arguments. No login check is made, so play events
        // are reported for guests too.
        AppTrace.audioPlayConrtol("", eventType, audioId, chapterId, at_time, "")
    }

    /**
     *  获取token合法用户订单列表
     */
    fun getOrderList(limit: Int?, goodsType: String = "vip", callBack: OnGetOrderListCallback) {
        // Unlike `isLogin`, the guest case is split out here so it can fall back to the host token
        // interface.
        val userInfo = IDYConfig.userInfoBean.data
        if (userInfo != null) {
            // With SDK validation a guest gets a 401 failure; when the host supplies tokens it is
            // asked for a new one and the callback is not invoked, as in createOrderByGoodsId.
            if (userInfo.is_guest) {
                if (!IDYConfig.useSeldatraAccountValidate) {
                    IDYCommon.idyTokenInterface?.idyNeedAccessToken()
                } else {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", "401")
                    jsonObject.put("description", "无效的身份验证，比如token失效")
                    callBack.onGetOrderFailure(jsonObject.toString())
                }
                return
            }

            // A null limit becomes 10. Unlike the catalogue calls, a non-null value skips
            // `limitCount`, so 0 or 500 reaches the task unchanged.
            val orderSize = limit ?: 10
            GetOrderListTask(orderSize,goodsType,null, OrderListCallback(callBack)
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            // With no cached user info at all, the 401 failure is returned in both validation
            // modes.
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callBack.onGetOrderFailure(jsonObject.toString())
        }
    }

    /**
     * 商品id下单
     */
    fun createOrderByGoodsId(goodsId: Int?, callBack: OnCreateOrderCallback) {
        val userInfo = IDYConfig.userInfoBean.data
        if (userInfo != null) {
            if (userInfo.is_guest) {
                // The two branches cover both values of the flag. A guest therefore always stops
                // here, with either a 401 callback or a token request, and never places an order.
                if (IDYConfig.useSeldatraAccountValidate ) {
                    val jsonObject = JSONObject()
                    jsonObject.put("code", "401")
                    jsonObject.put("description", "无效的身份验证，比如token失效")
                    callBack.onGetOrderFailure(jsonObject.toString())
                } else if (!IDYConfig.useSeldatraAccountValidate ){
                    IDYCommon.idyTokenInterface?.idyNeedAccessToken()
                }
                return
            }
            // Checked only after the login checks. A null goods id shows a toast and the callback
            // receives nothing.
            if (goodsId == null) {
                ToastUtils.showShort(IDYCommon.application, "商品id不能为空")
            } else {
                PostOrderTask(goodsId,null, OrderCreateTaskCallback(callBack)
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        } else {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callBack.onGetOrderFailure(jsonObject.toString())
        }
    }

    /**
     *  代理拉起支付参数
     */
    internal fun doGenOrderParams(orderId: Int, callBack: OnCreateOrderCallback) {
        // Internal to the module and has no login check of its own. `orderId` is passed to both
        // the task and the adapter callback.
        PostOrderParamsTask(orderId, null, GenOrderParamsTaskCallback(orderId, callBack)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 获取音频排行榜
     */
    fun getAudioRankList(
        rankType: String, limit: Int,
        pageToken: String?, callback: OnGetAudioRankListCallback
    ) {
        // A null or guest user gets the 401 JSON string before any request is made, the same guard
        // the other catalogue calls use.
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callback.onGetAudioRankFailure(jsonObject.toString())
            return
        }
        // The limit passes through `limitCount`; for example, 0 becomes 10 and 250 becomes 100.
        GetAudioRankListTask(
            rankType,
            null, limitCount(limit), pageToken, null, AudioRankListTaskCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 获取音频专题
     */
    fun getTopicList(
        topicId: String, limit: Int,
        pageToken: String?, callback: OnGetTopicListCallBack
    ) {
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callback.onGetTopicListFailure(jsonObject.toString())
            return
        }
        // Page size is clamped through `limitCount` in the same way, and the page token is passed
        // through unchanged for paging.
        GetTopicListTask(
            topicId, null,
            limitCount(limit),pageToken, null, TopicListCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 获取音频作品列表
     */
    fun getAudioWorksList(
        sortKey: String, limit: Int,
        pageToken: String?, callback: OnGetAudioWorksCallback
    ) {
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callback.onGetAudioWorksFailure(jsonObject.toString())
            return
        }
        // `sortKey` and the page token are forwarded as given; only the limit is clamped.
        GetAudioWorksTask(
            sortKey, null,
            limitCount(limit),pageToken,null, AudioWorksListCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 获取某分类下音频作品
     */
    fun getAudioListByCategoryId(
        categoryId: String, limit: Int,
        pageToken: String?, callback: OnGetAudioListCallback
    ) {
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callback.onGetAudioListFailure(jsonObject.toString())
            return
        }
        // The same clamping applies, so a request for 500 items per page asks for 100.
        GetAudioListByIdTask(
            categoryId,
            null,limitCount(limit),pageToken,null, AudioListTaskCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 获取分类列表
     */
    fun getCategoryList(
        limit: Int, pageToken: String?,
        callback: OnGetCategoryListCallback
    ) {
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callback.onGetCategoryListFailure(jsonObject.toString())
            return
        }
        // The category list has no id argument, only the clamped limit and the page token.
        GetCategoryListTask(
            limitCount(limit), pageToken, null, CategoryListCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 使用兑换码创建授权
     * [redeemCode] ：兑换码
     */
    fun postAuthCreateByRedeemCode(
        redeemCode: String, callback: OnPostAuthCreateCallBack
    ) {
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callback.onPostAuthCreateFailure(jsonObject.toString())
            return
        }
        // The redeem code is sent without any local format check.
        PostAuthCreateTask(
            redeemCode,
            null, PostAuthCreateByRedeemCodeCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 搜索专辑热词
     * limit:取最多多少个热词(默认80)
     * age: 年龄 (默认5岁)
     */
    fun getSearchHotkeyWord(
        age: Int?, limit: Int?,callback: SearchHotWordCallback
    ) {
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callback.onSearchHotWordFailure(jsonObject.toString())
            return
        }
        // A null limit becomes 80 and a null age becomes 5. Neither value is clamped, so a limit
        // above 100 is sent unchanged here.
        GetHotKeywordsTask(
            limit ?: 80,
            age ?: 5,
            null, SearchHotkeyWordCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    /**
     * 搜索专辑/作品
     * limit:每页数量(默认10，最多100)
     */
    fun getSearchAudioList(
        searchKeyWord: String, limit: Int?, pageToken: String?,callback: OnSearchAudioCallback
    ) {
        if (!isLogin()) {
            val jsonObject = JSONObject()
            jsonObject.put("code", "401")
            jsonObject.put("description", "无效的身份验证，比如token失效")
            callback.onSearchAudioFailure(jsonObject.toString())
            return
        }
        // Here `limitCount` also covers a null limit: null becomes 10 and any value is capped at
        // 100, matching the documented defaults.
        SearchAudioListTask(
            searchKeyWord,
            limitCount(limit), pageToken, null, SearchAudioListCallback(callback)
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    ///////////////////////////////////////////
    fun isLogin(): Boolean {
        // A user counts as logged in only when cached info exists and is not a guest. The check
        // reads only cached state and makes no network call.
        val userInfo = IDYConfig.userInfoBean.data
        if (userInfo == null) {
            return false
        } else if (userInfo.is_guest) {
            //游客需要登录
            return false
        }
        return true
    }

    /**
     * Maps any limit into 1..100. Null or values at or below 0 become 10, and values above 100
     * become 100; for example, -5 gives 10, 42 stays 42, and 101 gives 100.
     */
    private fun limitCount(limit: Int?): Int {
        return if (limit != null) {
            when {
                limit <= 0 -> {
                    10
                }
                limit > 100 -> {
                    100
                }
                else -> {
                    limit
                }
            }
        } else {
            10
        }
    }

}
