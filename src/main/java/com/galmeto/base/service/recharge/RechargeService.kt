/*
 * Declares the Retrofit endpoints for recharge: one GET keyed by sign and two form-encoded POSTs,
 * each returning an Observable of a CommonParseModel wrapper around its payload.
 */
package com.galmeto.base.service.recharge

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.GiftBagModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RechargeService {
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("activity/getInfo")
    @AutoApi
    fun getBagInfo(@Query("sign") sign: String): Observable<CommonParseModel<GiftBagModel>>

    /**
     * Sends sku under the form field google_id. The leading slash makes Retrofit resolve this path
     * from the host root and drop any path in the base URL, unlike the other two relative paths.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/q100/googlepaytransaction")
    @AutoApi
    fun googlepaytransaction(@Field("uid") uid: String, @Field("receipt") receipt: String, @Field("google_id") sku: String, @Field(
        "inappSignature"
    ) inappSignature: String): Observable<CommonParseModel<GoogleConinsModel>>

    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("q102/rechargeStatistics")
    @AutoApi
    fun rechargeStatistics(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<String>>
}
