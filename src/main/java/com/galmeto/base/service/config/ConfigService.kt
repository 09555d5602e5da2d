/*
 * Declares the Retrofit endpoints for client configuration, versions, language choices, switches,
 * boot image, activity data and behavior logging. It also declares a host config fetched from a
 * caller-supplied path. Paths with a leading slash resolve from the host root, while the rest,
 * such as clientconfig/getConfig, resolve relative to the base URL's path, so a base URL with its
 * own path affects only those. Responses are CommonParseModel for single objects and
 * CommonListResult for lists, matching the unwrap helper that ConfigReposity applies to each.
 */
package com.galmeto.base.service.config

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.ClientConfigModel
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LanguageBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ConfigService {


    @GET("clientconfig/getConfig")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getClientConfig(): Observable<CommonListResult<ClientConfigModel>>

    @GET("q101/bootimg")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getBootImg(): Observable<CommonParseModel<BootImg>>


    @FormUrlEncoded
    @POST("q100/switchs")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getSwitchs(@Field("uid") uid: Int,@Field("posi") posi: String,@Field("v") v: String): Observable<CommonParseModel<Switch>>

    @GET("/live/langChoice")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getLangChoice(): Observable<CommonListResult<LanguageBean>>

    /**
     * Kotlin callers may omit the arguments to send os=android and v=new; note that the form field
     * v is bound to the parameter named n.
     */
    @FormUrlEncoded
    @POST("clientconfig/version")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getVersion(
            @Field("os") os: String = "android",
            @Field("v") n: String = "new"): Observable<CommonParseModel<UpdateBean>>


    @FormUrlEncoded
    @POST("activity/isRecharge")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun isRecharge(@Field("uid") uid: Int): Observable<CommonParseModel<IsRechargeModel>>

    @FormUrlEncoded
    @POST("/clientdata/loginData")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun staticBehavior(@Field("imei") imei: String, @Field("type") type: Int): Observable<CommonParseModel<Any>>

    /**
     * The static header urlname: upload is added to this request only; no other endpoint in this
     * interface declares headers.
     */
    @FormUrlEncoded
    @Headers("urlname:upload")
    @POST("/user/auth/saveBuryPointMsg")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun savePointMsg(@Field("buryPointMsg") buryPointMsg: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q101/activecolumn")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun activeColumn(@Field("uid") uid: Int,@Field("cpi") cpi: String): Observable<CommonListResult<ActiveTabModel>>

    @FormUrlEncoded
    @POST("q102/newhotrank")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getActiveModel(@Field("uid") uid: Int): Observable<CommonParseModel<ActiveModel>>

    /**
     * This is the only endpoint here with filterCommonParseModel = false. It returns a
     * CommonListResult, which ConfigReposity passes on through listOnlyFilterHttpCode instead of
     * unwrapping it to a List.
     */
    @FormUrlEncoded
    @POST("/q103/qy_wx")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(filterCommonParseModel = false)
    fun qyWeiXin(@Field("uid") uid: Int): Observable<CommonListResult<Any>>

    /**
     * Because encoded = true inserts url without escaping, a value like a/b/c.json becomes a
     * multi-segment path. A value starting with a slash resolves from the host root instead of the
     * base URL's path.
     */
    @GET("{url}")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getHostConfig(@Path(value="url",encoded = true)url: String): Observable<CommonParseModel<HostConfig>>
}
