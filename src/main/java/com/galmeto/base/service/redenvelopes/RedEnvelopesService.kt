package com.galmeto.base.service.redenvelopes

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.bean.RedEnvelopesOpenResult
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Group red envelopes (guild chat, under /q103) and room red packets (under /q102).
 */
interface RedEnvelopesService {

    /**
     * A group red envelope with the shares taken so far.
     */
    @FormUrlEncoded
    @POST("/q103/getGroupRedList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getGroupRedList(@Field("uid") userId: Int, @Field("groupId") groupId: String, @Field("groupRedId") redEnvelopeId: String): Observable<CommonParseModel<RedEnvelopesOpenDetail>>

    @GET("/q103/getRedConfig")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getRedConfig(): Observable<CommonParseModel<RedEnvelopesAssignConfig>>

    @FormUrlEncoded
    @POST("/q103/sendGroupRed")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun sendGroupRed(@Field("uid") userId: Int, @Field("groupId") groupId: String, @Field("totalMoney") totalMoney: String, @Field("totalNum") totalNum: String, @Field("sendWord") sendWord: String): Observable<CommonParseModel<RedEnvelopesInfo>>

    /**
     * A red packet thrown into the anchor auid's room.
     */
    @FormUrlEncoded
    @POST("/q102/sendRoomRedPack")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun sendRoomRedPack(@Field("uid") userId: Int, @Field("auid") auid: String, @Field("nickname") nick: String, @Field("amount") amount: String, @Field("count") count: String): Observable<CommonParseModel<RedpacketModel>>

    /**
     * Whether the user may still take a share; a failure code tells why not.
     */
    @FormUrlEncoded
    @POST("/q103/checkRedPackStatus")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun checkRedPackStatus(@Field("uid") userId: Int, @Field("nickname") nickname: String, @Field("groupId") groupId: String, @Field("groupRedId") groupRedId: String, @Field("sender") sender: String): Observable<CommonParseModel<RedEnvelopesOpenResult>>

    @FormUrlEncoded
    @POST("/q103/receiveGroupRed")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun receiveGroupRed(@Field("uid") userId: Int, @Field("nickname") userName: String, @Field("groupRedId") groupRedId: String, @Field("groupId") groupId: String, @Field("sender") sender: String): Observable<CommonParseModel<RedEnvelopesOpenResult>>

    /**
     * The answer goes to the caller whatever its code: the room shows its dialog by code.
     */
    @FormUrlEncoded
    @POST("/q102/openRoomRedPack")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun openRoomRedPack(@Field("uid") userId: Int, @Field("flag") flag: String): Observable<CommonParseModel<RoomRedpackOpenResult>>
}
