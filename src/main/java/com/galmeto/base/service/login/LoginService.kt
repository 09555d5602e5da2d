/*
 * Declares the Retrofit form-encoded POST endpoints that LoginReposity calls for login,
 * verification codes and captcha checks. Each method returns an Observable of CommonParseModel
 * wrapping the payload, which the repository unwraps with filterHttpCode. Every field sets encoded
 * = true, so Retrofit sends each value exactly as given without percent-encoding it, and callers
 * must pass text that is already encoded.
 */
package com.galmeto.base.service.login

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginService {

    /**
     * Because encoded = true skips Retrofit's own encoding, an account or password containing & or
     * = would break the form body unless the caller encodes it first.
     */
    @FormUrlEncoded
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/login")
    fun login(@Field(value = "account", encoded = true) account: String, @Field(value = "password", encoded = true) password: String): Observable<CommonParseModel<LoginModel>>

    @FormUrlEncoded
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/ureg")
    fun loginByVerification(@Field(value = "cellphone", encoded = true) cellphone: String, @Field(value = "code", encoded = true) code: String,@Field(value = "cid", encoded = true) cid: String): Observable<CommonParseModel<LoginModel>>

    /**
     * The Kotlin parameter names differ from the wire names: cellphone is sent as authCode and
     * code is sent as scopes.
     */
    @FormUrlEncoded
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/auth/loginByGoogle")
    fun loginByGoogle(@Field(value = "authCode", encoded = true) cellphone: String, @Field(value = "scopes", encoded = true) code: String): Observable<CommonParseModel<LoginModel>>



    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the other routes here start at the host root.
     */
    @AutoApi
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/autoLogin")
    fun autoLogin(@Field(value = "uid", encoded = true) uid: Int):Observable<CommonParseModel<LoginModel>>

    @AutoApi
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/sendSmsOverseas")
    fun sendVerification(@Field(value = "cellphone", encoded = true)cellphone:String,@Field(value = "areaCode", encoded = true)areaCode:String?): Observable<CommonParseModel<SmsResult>>

    /**
     * platform is sent under the field name referer. nickname, headimgurl, sex and watch are
     * nullable, and Retrofit leaves a field out of the body when its value is null.
     */
    @AutoApi
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/openclientlogin")
    fun openclientlogin(@Field(value = "referer", encoded = true) platform: String,@Field(value = "token", encoded = true) token: String,@Field(value = "nickname", encoded = true) nickname: String?,@Field(value = "headimgurl", encoded = true) headimgurl: String?,@Field(value = "sex", encoded = true) sex:String?,@Field(value = "watch", encoded = true) watch:Int?): Observable<CommonParseModel<LoginModel>>

    @AutoApi
    @FormUrlEncoded
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/captchaTSec")
    fun checkLoginVer(@Field(value = "randstr", encoded = true) randstr: String,@Field(value = "ticket", encoded = true) ticket: String):Observable<CommonParseModel<Any>>

}
