/*
 * Retrofit interface declaring the form-encoded POST endpoints that PeiliaoRepository calls. Every
 * method sends its arguments as url-encoded form fields, adds the header upLoad: log, and returns
 * an RxJava Observable of a response envelope. That envelope is CommonListResult for the
 * report-reason list and CommonParseModel for every other endpoint. The AutoApi, AutoApiWithCache
 * and RenovaceThread annotations are read by code outside this interface. They carry per-endpoint
 * settings such as default field values, a cache provider key, whether the envelope is filtered
 * and which thread observes the result.
 */
package com.galmeto.base.service.peiliao

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.annotation.AutoApiWithCache
import com.galmeto.base.bean.BrokenChating
import com.galmeto.base.bean.ChatUserDetail
import com.galmeto.base.bean.CommentTags
import com.galmeto.base.bean.FlagBeen
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.PeiliaoCheck
import com.galmeto.base.bean.ReportReasonItem
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Parameter names often differ from the names sent on the wire. In peiLiaoBuyGift, receiveId goes
 * out as auid, giftId as grabid and giftNub as num, and chattingDeduction sends newFlag as new.
 * The "q100/buygrab" path has no leading slash, so Retrofit resolves it under the base URL's path
 * rather than from the host root. The category default of "9" is written both as a Kotlin default
 * and, with escaped quotes, in the annotation's defaultValues.
 */
interface PeiliaoService {

    /**
     * 配聊购买礼物
     */
    @Headers("upLoad:log")
    @POST("q100/buygrab")
    @FormUrlEncoded
    @AutoApi(defaultValues = ["\"9\""], keys = ["category"])
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun peiLiaoBuyGift(
        @Field("uid") uid: Int,
        @Field("auid") receiveId: String,
        @Field("grabid") giftId: String,
        @Field("num") giftNub: String,
        @Field("category") category: String = "9"
    ): Observable<CommonParseModel<Any>>

    /**
     * 获取配聊 礼物信息
     */
    @Headers("upLoad:log")
    @POST("/luckylive/allgrab")
    @FormUrlEncoded
    @AutoApiWithCache(keys= ["category"], defaultValues = ["\"9\""], providerKey = "PeiLiaoGiftModelProvide")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getPeiliaoGiftList(
        @Field("uid") uid: Int,
        @Field("category") category: String = "9"
    ): Observable<CommonParseModel<GiftModel>>

    /**
     * 连接配聊对象
     */
    @Headers("upLoad:log")
    @POST("/qlive/connectChating")
    @FormUrlEncoded
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun connectChating(
        @Field("sender") sender: String,
        @Field("receiver") receiver: String,
        @Field("code") code: String,
        @Field("checkCode") checkCode: String
    ): Observable<CommonParseModel<FlagBeen>>

    /**
     * 聊天扣费
     */
    @Headers("upLoad:log")
    @POST("/luckylive/chattingDeduction")
    @FormUrlEncoded
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun chattingDeduction(
        @Field("sender") sender: String,
        @Field("receiver") receiver: String,
        @Field("flag") flag: String,
        @Field("new") newFlag: String
    ): Observable<CommonParseModel<Any>>

    /**
     * 检查是否可以聊天
     */
    @Headers("upLoad:log")
    @POST("/qlive/checkChatAccess")
    @FormUrlEncoded
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun checkChatAccess(
        @Field("sender") sender: String,
        @Field("receiver") receiver: String
    ): Observable<CommonParseModel<PeiliaoCheck>>


    /* 检查聊天进程，返回未过滤的结果 */
    @Headers("upLoad:log")
    @POST("/qlive/checkChatProcess")
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun checkChatProcess(
        @Field("flag") flag: String
    ): Observable<CommonParseModel<Any>>

    /**
     * Like getEvalList, this endpoint lives under the /v1/qlive16 prefix. All six values are
     * String form fields with no defaults, so the caller must supply each one.
     */
    @POST("/v1/qlive16/evalAfterChating")
    @FormUrlEncoded
    @Headers("upLoad:log")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun evalAfterChating(
        @Field("flag") flag: String,
        @Field("uid") uid: String,
        @Field("auid") auid: String,
        @Field("level_id") level_id: String,
        @Field("level_tags") level_tags: String,
        @Field("contents") contents: String
    ): Observable<CommonParseModel<Any>>

    /**
     * flag and uid are sent together. The caller reads the CommentTags payload out of
     * CommonParseModel.
     */
    @POST("/v1/qlive16/getEvalList")
    @FormUrlEncoded
    @Headers("upLoad:log")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun getEvalList(
        @Field("flag") flag: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<CommentTags>>


    /**
     * This is the only endpoint that returns CommonListResult, which is why the repository uses
     * listFilterHttpCode for it. Like buygrab, its path has no leading slash, so it resolves
     * relative to the base URL's path.
     */
    @POST("qlive/reportReasons")
    @FormUrlEncoded
    @Headers("upLoad:log")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun reportReasons(@Field("uid") uid: String): Observable<CommonListResult<ReportReasonItem>>

    /**
     * photo is a String form field, so this call sends a string value and does not upload the
     * image as a multipart part.
     */
    @POST("/qlive/reportUser")
    @FormUrlEncoded
    @Headers("upLoad:log")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun reportUser(
        @Field("fromuid") fromuid: String,
        @Field("touid") touid: String,
        @Field("reasonid") reasonid: String,
        @Field("report_content") report_content: String,
        @Field("photo") photo: String
    ): Observable<CommonParseModel<Any>>


    /**
     * It sends the same flag, uid and auid trio as evalAfterChating, but under the /luckylive
     * prefix that it shares with chattingDeduction and allgrab.
     */
    @POST("/luckylive/heartbeat")
    @FormUrlEncoded
    @Headers("upLoad:log")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun heartbeat(
        @Field("flag") flag: String,
        @Field("uid") uid: String,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<Any>>


    /**
     * The other user's id goes out under the field name toUid, unlike auid, receiver or touid used
     * by the other endpoints.
     */
    @POST("/qlive/chatUserDetail")
    @FormUrlEncoded
    @Headers("upLoad:log")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun chatUserDetail(
        @Field("uid") uid: String,
        @Field("toUid") toUid: String
    ): Observable<CommonParseModel<ChatUserDetail>>

    /**
     * The response is CommonParseModel<BrokenChating>, which the repository unwraps to
     * BrokenChating with filterHttpCode.
     */
    @POST("/qlive/brokenChating")
    @FormUrlEncoded
    @Headers("upLoad:log")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun brokenChating(
        @Field("flag") flag: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<BrokenChating>>

}
