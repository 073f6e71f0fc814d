package cn.seldatra.android.opensdk.lib.api

/*
  对于 3rd 来讲比较重要的信息。
  如 token 有效期的更新
 */
open class IDYBaseBean {
    class NewUserTokenBean {
        var token : String? = null
        var expire_at : String? = null
    }

    /**
     * Null unless the server returns a refreshed token; BaseAsyncTask stores its token on a 200
     * response.
     */
    var new_user_token: NewUserTokenBean? = null
}
