/*
 * Declares Retrofit form-encoded POST endpoints for system notices. None of the fields sets
 * encoded = true, so Retrofit percent-encodes every value.
 */
package com.galmeto.base.service.official

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.UnreadMsgBean
import com.galmeto.base.bean.common.CommonListResult
import com.tencent.imsdk.TIMConversation
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OfficialService {

    /**
     * The AutoApi keys and defaultValues repeat, as text, the Kotlin default cpi = 1.
     */
    @AutoApi(keys = ["cpi"], defaultValues = ["1"])
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/q100/systemNotice")
    fun getOfficialLastMessage(@Field(value = "uid") uid: Int, @Field(value = "cpi") cpi: Int = 1): Observable<CommonListResult<OfficialMsgBean>>

    /**
     * Posts to the same path as getOfficialLastMessage and differs only by the extra posi field,
     * which defaults to list. In defaultValues that default is written with escaped quotes.
     */
    @AutoApi(keys = ["posi"], defaultValues = ["\"list\""])
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/q100/systemNotice")
    fun markOfficialMessageRead(@Field(value = "uid") uid: Int, @Field(value = "cpi") cpi: Int, @Field(value = "posi") posi: String = "list"): Observable<CommonListResult<OfficialMsgBean>>

    /**
     * Unlike the other two endpoints, this one returns UnreadMsgBean directly rather than a
     * CommonListResult.
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("/q100/newsysmsg")
    fun getUnReadSystemmsg(@Field(value = "uid") uid: Int): Observable<UnreadMsgBean>

    fun getConversationList(): Observable<CommonListResult<TIMConversation>>
}
