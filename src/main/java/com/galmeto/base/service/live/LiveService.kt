/*
 * Declares the Retrofit interface behind LiveReposity's live-streaming calls. Every method returns
 * an RxJava Observable and is marked with @RenovaceThread(observeThread = MAIN) and @AutoApi.
 * Every method except getHotLiveBanner is a form-encoded POST whose @Field names become the body
 * keys. Most responses are declared as a CommonParseModel or CommonListResult envelope. The four
 * methods marked filterCommonParseModel = false are exactly the ones the repository reads through
 * its envelope-keeping filters. Under Retrofit's URL rules, paths starting with a slash resolve
 * from the host root, and the others resolve relative to the base URL's path.
 */
package com.galmeto.base.service.live

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.AvRoomResponse
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.CloseChatModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.OnlineUserModel
import com.galmeto.base.bean.PKLiveModel
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LiveService {
    /**
     * Absolute path: any path segment in the base URL is dropped for this call and for
     * setHideRank, unlike relative paths such as live/avroom.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/v4/qiyu/cancelHideRank")
    @FormUrlEncoded
    @AutoApi
    fun cancelHideRank( @Field("uid") uid: Int,
                            @Field("posi") posi: String,
                            @Field("auid") auid: String) : Observable<CommonParseModel<Any>>
    /**
     * Declared without an envelope type, so the body is parsed straight into AvRoomResponse and
     * the repository passes it on unfiltered.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/avroom")
    @FormUrlEncoded
    @AutoApi
    fun getAvRoom(@Field("uid") uid: Int)  :Observable<AvRoomResponse>

    /**
     * This is the only GET in the interface, so uid goes into the query string instead of a form
     * body.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("q100/lunbo")
    @AutoApi
    fun getHotLiveBanner(@Query("uid") uid: String): Observable<CommonListResult<BannerModel>>

    /**
     * All four fields, including secret, are posted as form values; the CommonParseModel wrapper
     * is what the repository's filterHttpCode unwraps.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/enterroom")
    @FormUrlEncoded
    @AutoApi
    fun getEntenModel(    @Field("auid") auid: String,
                          @Field("rid") rid: String,
                          @Field("secret") secret: String,
                          @Field("uid") uid: Int): Observable<CommonParseModel<EntenModel>>





    /**
     * Returns a CommonListResult that the repository flattens to a List with listFilterHttpCode.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/friendSendDetail")
    @FormUrlEncoded
    @AutoApi
    fun getGiftHistroy(    @Field("uid") uid: Int,
                           @Field("type") type: String): Observable<CommonListResult<GiftHistroyModel>>


    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/v4/qiyu/setHideRank")
    @FormUrlEncoded
    @AutoApi
    fun setHideRank( @Field("uid") uid: Int,
                          @Field("posi") posi: String,
                          @Field("auid") auid: String) : Observable<CommonParseModel<Any>>

    /**
     * filterCommonParseModel = false appears on this method and the next three only. These are the
     * same calls whose repository methods use listOnlyFilterHttpCode or onlyFilterHttpCode to keep
     * the envelope.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q101/chart")
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun getRankingList(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("type") type: String
    ): Observable<CommonListResult<RankingListModel>>

    /**
     * Unlike the list endpoints around it, this one is declared as a single CommonParseModel
     * rather than a CommonListResult.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/v4/qiyu420/pkChartList")
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun getPKRanking( @Field("uid") uid: Int,
                      @Field("type") type: String) : Observable<CommonParseModel<PKRankModel>>
        /**
     * 获取黑名单和管理员列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/groupmanage")
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun getGroupManage(@Field("cpi") cpi: Int,
                       @Field("uid") uid:String,
                       @Field("adminUid") adminUid:String,
                       @Field("command") command:String,
                       @Field("type") type: String,
                       @Field("dellUid") dellUid:Int): Observable<CommonListResult<Any>>
    /**
     * 获取黑名单和管理员列表
     *
     *
     * @param uid    用户id
     * @param adminUid 管理员id
     * @param command  命令
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/groupmanage")
    @FormUrlEncoded
    @AutoApi(filterCommonParseModel = false)
    fun getGroupManagerBlack(@Field("cpi") cpi: Int, @Field("uid") uid: String, @Field("adminUid") adminUid: String, @Field("command") command: String, @Field("type") type: String, @Field("dellUid") dellUid: Int): Observable<CommonListResult<MangerModel>>
    /**
     * @param uid  用户id
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/livelist")
    @FormUrlEncoded
    @AutoApi(
        keys = ["v"],
        defaultValues = ["28"]
    )
    fun liveList(@Field("language") language: String,
                 @Field("uid")uid: String,
                 @Field("posi") posi:String,
                 @Field("limit") limit: Int? = 1,
                 @Field("v") v: Int? = 28): Observable<CommonListResult<LiveModel>>

    /**
     * 获取PK列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/pkListNew")
    @FormUrlEncoded
    @AutoApi
    fun getPKList(@Field("uid") uid: Int): Observable<CommonListResult<PKLiveModel>>
    /**
     * 获取在线用户
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/v1/qlive16/getOnlieUserLists")
    @FormUrlEncoded
    @AutoApi
    fun getOnlineUser(@Field("uid") uid: Int): Observable<CommonListResult<OnlineUserModel>>
    /**
     * 获取可视频聊天的主播
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/qlive/closeChatList")
    @FormUrlEncoded
    @AutoApi
    fun getCloseChatList(@Field("uid") uid: Int): Observable<CommonListResult<CloseChatModel>>
    /**
     * newFollowList and nearbyList send the same three form fields; only the path and the parsed
     * element type differ.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/newFollowList")
    @FormUrlEncoded
    @AutoApi
    fun newFollowList( @Field("uid") uid: String,
                       @Field("longitude") longitude: String,
                       @Field("latitude") latitude: String) : Observable<CommonListResult<LiveModel>>
    /**
     * A second absolute /live path, resolved from the host root like newFollowList.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/nearbyList")
    @FormUrlEncoded
    @AutoApi
    fun nearbyList( @Field("uid") uid: String,
                    @Field("longitude") longitude: String,
                    @Field("latitude") latitude: String) : Observable<CommonListResult<NearbyModel>>


    /**
     * The untyped Observable<Any> has no envelope, so the repository's setLivePage returns it
     * without any filter.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/v1/qlive14/isLiveOrChat")
    @FormUrlEncoded
    @AutoApi
    fun setLivePage(@Field("uid")uid: Int): Observable<Any>
}
