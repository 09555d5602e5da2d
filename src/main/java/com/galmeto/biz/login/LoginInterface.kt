package com.galmeto.biz.login

/**
 * Callbacks for the captcha check result and the login outcome.
 */
interface LoginInterface {
    /**
     * 校验验证码成功
     * @param randstr
     * @param ticket
     */
    fun verifyCaptcha(randstr: String, ticket: String)

    /**
     * 登录结果
     */
    fun onLoginResult(respondcode: Int, msg: String)
}
