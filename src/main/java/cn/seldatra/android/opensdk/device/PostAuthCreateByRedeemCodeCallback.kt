/*
 * Adapts a task callback to OnPostAuthCreateCallBack. A successful redeem-code auth response is
 * parsed as AuthBean, reduced to goods id and auth time, and handed to the caller re-serialized as
 * JSON. Errors pass through unchanged as strings.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutAuthBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.auth.AuthBean
import cn.seldatra.android.opensdk.lib.auth.OnPostAuthCreateCallBack

import com.google.gson.Gson

class PostAuthCreateByRedeemCodeCallback (private val callback: OnPostAuthCreateCallBack) : OnTaskCallback {
    override fun onStart() {
    }

    override fun onSuccess(successRet: Any?) {
        val gson = Gson()
        val authBean: AuthBean = gson.fromJson(successRet as String, AuthBean::class.java)
        val outAuthBean = OutAuthBean()
        // When the response has no data block, both fields stay null.
        outAuthBean.goodsId = authBean.data?.goods_id
        outAuthBean.authTime = authBean.data?.auth_time
        callback.onPostAuthCreateSuccess(Gson().toJson(outAuthBean))
    }

    override fun onError(failureRet: Any?) {
        callback.onPostAuthCreateFailure(failureRet as String)
    }
    
}
