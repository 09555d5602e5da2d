/*
 * Declares the Retrofit endpoints that the gift repository calls. Each endpoint marked @POST is
 * sent form-encoded, with its arguments as the named fields. Each returns an RxJava Observable of
 * the wrapper model, which the repository's filter extensions then unwrap. @RenovaceThread sets
 * the observe thread to MAIN for these calls.
 */
package com.galmeto.base.service.gift

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.annotation.SpCache
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GiftService {
    @POST("q102/allgrab")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    fun getGiftList(@Field("uid") userId: Int): Observable<CommonParseModel<GiftModel>>

    /**
     * This endpoint returns CommonListResult rather than CommonParseModel, which is why the
     * repository pairs it with listFilterHttpCode.
     */
    @POST("q101/rucksack")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    fun rucksack(@Field("uid") userId: Int): Observable<CommonListResult<PackbackPropModel>>

    @SpCache
    fun unit(@Field("uid") userId: Int): Observable<CommonParseModel<Unit?>>

    /**
     * The form field is named "prid", and the repository passes its propId argument into this
     * parameter.
     */
    @POST("q101/useprop")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    fun useprop(
        @Field("uid") userId: Int, @Field("auid") auid: String, @Field("prid") prid: Int
    ): Observable<CommonParseModel<Any?>>
}
