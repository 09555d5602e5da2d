/*
 * Declares the guild endpoints as a Retrofit interface, where each method is one form-encoded POST
 * whose parameters become the named form fields. Each call returns an RxJava Observable of a
 * CommonParseModel, or of a CommonListResult for getApplyList and organizeList, and is annotated
 * to be observed on ThreadStrategy.MAIN. The calls share no state, and nothing here sets an order
 * between them. Most send the acting user as an Int uid. checkIsForbidden sends uid as a String,
 * and inviteUserOperate, leaveOrganizeMember and organizeMemberDetails send no uid at all.
 */
package com.galmeto.base.service.guild

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.CreateGuildModel
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.GuildDetailsModel
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.bean.GuildMemberModel
import com.galmeto.base.bean.InviteModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Guild calls of GuildReposity, all under /q103 beside inviteOrganize and organizeUserType. The
 * acting user goes as uid.
 */
interface GuildService {

    /**
     * admins is a single string field sent exactly as the caller built it.
     */
    @FormUrlEncoded
    @POST("/q103/addOrgAdmin")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun addOrgAdmin(@Field("uid") userId: Int, @Field("admins") admins: String): Observable<CommonParseModel<Any>>

    /**
     * Unlike most calls here, uid is typed String, so callers pass the id already converted; the
     * payload parses as a BannedTalkBean.
     */
    @FormUrlEncoded
    @POST("/q103/checkIsForbidden")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun checkIsForbidden(@Field("uid") uid: String): Observable<CommonParseModel<BannedTalkBean>>

    /**
     * The four values besides uid pass through untouched; status is an Int code whose meaning the
     * server defines.
     */
    @FormUrlEncoded
    @POST("/q103/dealGuildApply")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun dealGuildApply(@Field("uid") userId: Int, @Field("organize_id") organize_id: String, @Field("invited_log_id") invited_log_id: String, @Field("form") form: String, @Field("status") status: Int): Observable<CommonParseModel<Any>>

    /**
     * memberId is an Int here but a String in organizeMemberDetails, so callers convert between
     * the two.
     */
    @FormUrlEncoded
    @POST("/q103/delOrgMember")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun delOrgMember(@Field("uid") userId: Int, @Field("memberId") memberId: Int, @Field("admin") admin: String): Observable<CommonParseModel<Any>>

    /**
     * Only uid is sent; no guild id goes with the request.
     */
    @FormUrlEncoded
    @POST("/q103/destroyOrganize")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun destroyOrganize(@Field("uid") userId: Int): Observable<CommonParseModel<Any>>

    /**
     * Name, cover and statement are all required parameters, so changing one still means supplying
     * the other two; the answer parses as CreateGuildModel.
     */
    @FormUrlEncoded
    @POST("/q103/editOrganizeDatum")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun editOrganizeDatum(@Field("uid") userId: Int, @Field("name") guildName: String, @Field("cover") guildCover: String, @Field("statement") guildStatement: String): Observable<CommonParseModel<CreateGuildModel>>

    /**
     * Returns CommonListResult rather than CommonParseModel, the same wrapper that SearchReposity
     * unwraps with listFilterHttpCode.
     */
    @FormUrlEncoded
    @POST("/q103/getApplyList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getApplyList(@Field("uid") userId: Int): Observable<CommonListResult<ApplyMemberModel>>

    /**
     * The payload is a plain String-to-String map, so callers read its keys by name rather than
     * through a typed model.
     */
    @FormUrlEncoded
    @POST("/q103/getGuildApplyStatus")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getGuildApplyStatus(@Field("uid") userId: Int, @Field("log_id") log_id: String): Observable<CommonParseModel<Map<String, String>>>

    @FormUrlEncoded
    @POST("/q103/getOrganizeInfo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun getOrganizeInfo(@Field("uid") userId: Int, @Field("organize_id") organize_id: String): Observable<CommonParseModel<GuildInfoModel>>

    @FormUrlEncoded
    @POST("/q103/inviteOrganize")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun inviteOrganize(@Field("uid") userId: Int, @Field("invited_uid") inviteId: Int): Observable<CommonParseModel<InviteModel>>

    /**
     * No uid is sent: the invitation is named by log_id alone, and operate is the choice code.
     */
    @FormUrlEncoded
    @POST("/q103/inviteUserOperate")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun inviteUserOperate(@Field("log_id") log_id: String, @Field("operate") operate: Int): Observable<CommonParseModel<Any>>

    /**
     * No uid is sent; the leaving member is given by leave_id.
     */
    @FormUrlEncoded
    @POST("/q103/leaveOrganizeMember")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun leaveOrganizeMember(@Field("organize_id") organize_id: String, @Field("leave_id") leave_id: String, @Field("out_form") out_form: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("/q103/myOrganizeInfo")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun myOrganizeInfo(@Field("uid") userId: Int): Observable<CommonParseModel<GuildDetailsModel>>

    @FormUrlEncoded
    @POST("/q103/organizeApply")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun organizeApply(@Field("uid") userId: Int, @Field("organize_id") organizeId: String): Observable<CommonParseModel<Any>>

    /**
     * search is sent as given, and an empty string reaches the server unchanged.
     */
    @FormUrlEncoded
    @POST("/q103/organizeList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun organizeList(@Field("uid") userId: Int, @Field("search") search: String): Observable<CommonListResult<GuildListModel>>

    @FormUrlEncoded
    @POST("/q103/organizeMemberDetails")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun organizeMemberDetails(@Field("memberId") memberId: String): Observable<CommonParseModel<GuildMemberModel>>

    /**
     * Sends the same fields as searchMemberList, but returns the whole GuildMemberListModel
     * instead of a bare list of its MemeberBean entries.
     */
    @FormUrlEncoded
    @POST("/q103/organizeMemberList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun organizeMemberList(@Field("uid") userId: Int, @Field("searchId") searchId: String, @Field("is_new") is_new: String): Observable<CommonParseModel<GuildMemberListModel>>

    @FormUrlEncoded
    @POST("/q103/searchMemberList")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun searchMemberList(@Field("uid") userId: Int, @Field("searchId") searchId: String, @Field("is_new") is_new: String): Observable<CommonParseModel<List<GuildMemberListModel.MemeberBean>>>

    @FormUrlEncoded
    @POST("/q103/unforbiddenTalk")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun unforbiddenTalk(@Field("uid") userId: Int, @Field("bannedId") bannedId: String): Observable<CommonParseModel<Any>>

    /**
     * Like destroyOrganize, this sends only uid.
     */
    @FormUrlEncoded
    @POST("/q103/upgradeOrganize")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun upgradeOrganize(@Field("uid") userId: Int): Observable<CommonParseModel<Any>>
}
