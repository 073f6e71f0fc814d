/*
 * Declares the login hooks: one runs before login starts, then either success or failure, which
 * carries an untyped result.
 */
package cn.seldatra.android.opensdk.lib.user

interface IDYLoginSeldatraCallback {

    /**
     * 开始登录
     */
    fun beforeLogin()

    /**
     * 登录成功
     */
    fun onLoginSuccess()

    /**
     * 登录失败
     */
    fun onLoginFailure(failureRet: Any?)

}
