/*
 * Retrofit interface for two form-encoded POSTs under /q100. Each sends the acting user as uid,
 * returns a CommonListResult of SearchModel, and is annotated to be observed on
 * ThreadStrategy.MAIN. SearchReposity unwraps these results with listFilterHttpCode.
 */
package com.galmeto.base.service.search

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.bean.common.CommonListResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchService {

    /**
     * Anchors offered before the user types.
     */
    @FormUrlEncoded
    @POST("/q100/searchRecommendedAnchor")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun searchRecommendedAnchor(@Field("uid") userId: Int): Observable<CommonListResult<SearchModel>>

    /**
     * Users whose id or nickname matches kws.
     */
    @FormUrlEncoded
    @POST("/q100/searchResult")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun searchResult(@Field("uid") userId: Int, @Field("kws") kws: String): Observable<CommonListResult<SearchModel>>
}
