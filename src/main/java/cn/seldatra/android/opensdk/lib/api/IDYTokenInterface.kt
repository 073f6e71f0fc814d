package cn.seldatra.android.opensdk.lib.api

interface IDYTokenInterface {
    /**
     * Called after a 401 when accounts are not validated by seldatra, so the host app supplies a new
     * token.
     */
    fun idyNeedAccessToken()
}
