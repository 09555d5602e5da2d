package com.galmeto.base.service.fansfollowlist

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FansFollowListService {

    /**
     * A page of the user's fans; npi of the answer is the next page.
     */
    @FormUrlEncoded
    @POST("/q100/getFansList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getFansList(@Field("uid") userId: Int, @Field("page") page: Int, @Field("pageSize") pageSize: Int): Observable<CommonParseModel<List<CpncernModel>>>

    /**
     * A page of the users the user follows; npi of the answer is the next page.
     */
    @FormUrlEncoded
    @POST("/q100/getMyConcernList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getMyConcernList(@Field("uid") userId: Int, @Field("page") page: Int, @Field("pageSize") pageSize: Int): Observable<CommonParseModel<List<CpncernModel>>>
}
