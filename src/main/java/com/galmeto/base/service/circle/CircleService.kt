/*
 * Declares the Retrofit endpoints for circle timelines: two paged listings, delete, publish and a
 * like toggle. Every path here starts with a slash, so Retrofit resolves it from the host root,
 * not under the base URL's path. Each method returns an Observable of CommonParseModel, which
 * CircleReposity unwraps with filterHttpCode.
 */
package com.galmeto.base.service.circle

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.bean.WithLastIdBeen
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface CircleService {


    @FormUrlEncoded
    @POST("/v1/qlive14/getFriendCircleV2")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getFriendCircleV2(@Field("uid") uid: Int,
                          @Field("page") page: Int, @Field("targetUid") targetUid: Int, @Field("lastId") lastId: String): Observable<CommonParseModel<WithLastIdBeen<CircleModel>>>

    @FormUrlEncoded
    @POST("/v1/qlive14/delFriendCircle")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun delFriendCircle(@Field("uid") uid: String, @Field("timeLineid") timeLineid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("/v1/qlive17/getTopSelect")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getTopSelect(@Field("uid") uid: Int,
                          @Field("page") page: Int, @Field("lastId") lastId: String): Observable<CommonParseModel<WithLastIdBeen<TopSelectBean>>>

    /**
     * This endpoint is multipart rather than form-encoded: the single RequestBody becomes a part
     * named body and keeps its own media type.
     */
    @Multipart
    @POST("/v1/qlive14/pubFriendTimeLine")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun pubFriendTimeLine(@Part("body") body: RequestBody): Observable<CommonParseModel<Any>>

    /**
     * Unlike delFriendCircle, whose ids are String fields, this sends uid and timeLineid as Int
     * form fields along with targetUid and type.
     */
    @FormUrlEncoded
    @POST("/v1/qlive17/fdcLikeOrUnlike")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun fcLikeOrUnlike(@Field("uid") uid: Int, @Field("targetUid") targetUid: Int, @Field("timeLineid") timeLineid: Int, @Field("type") type: Int): Observable<CommonParseModel<Any>>

}
