/*
 * Describes, as a Retrofit interface, the HTTP calls the app makes for accounts, passwords,
 * profiles, media uploads, wallet and coin exchange, sign-in, medals, blacklists, reports and
 * group administration. Each method turns its arguments into one request. @Field values become
 * form-encoded pairs in declaration order, a @Part RequestBody becomes a single multipart part
 * named "body", and GET methods send no caller data. Results come back as an RxJava Observable of
 * a typed wrapper such as CommonParseModel, CommonListResult or CommonModel, or as Any or
 * FollowResponse where no wrapper is declared. The interface keeps no state and enforces no order
 * of calls. Every method carries RenovaceThread with observeThread = MAIN plus an AutoApi
 * annotation.
 */
package com.galmeto.base.service.user

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.bean.BlockUser
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.JoinFamilyModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.PathBeen
import com.galmeto.base.bean.PearlBean
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.ProblemBean
import com.galmeto.base.bean.SetPwdBean
import com.galmeto.base.bean.ShellToCoinResultModel
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.TranslateBean
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonModel
import com.galmeto.base.bean.common.CommonParseModel

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Paths follow Retrofit's resolution rule, and both forms appear here. A path with a leading slash
 * replaces the base URL's own path, while one without a slash is appended to it. With a base URL
 * whose path is /api/, "q101/signin" goes to /api/q101/signin but "/q101/newviphonor" goes to
 * /q101/newviphonor, so adding or removing a slash changes the target. AutoApi keys name Kotlin
 * parameters, not form fields: "managerType" matches the parameter sent as field "type". Text
 * defaults keep escaped quotes ("\"add\""), while the numeric default for authtype is a bare "1".
 * Retrofit itself sends whatever argument is passed, so the four live/groupadmin methods differ on
 * the wire only by the type value the caller supplies.
 */
interface UserService {

    /**
     * 家族 -- 加入家族
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q101/joinfamily")
    @FormUrlEncoded
    fun joinfamily(@Field("uid")uid:Int,@Field("code")code:String): Observable<CommonParseModel<JoinFamilyModel>>


    /**
     * 更新个人资料信息
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/q100/updateUserInfo")
    @FormUrlEncoded
    fun updateUserInfo(@Field("uid") uid: Int, @Field("nickname") nickname: String ,@Field("age")age:String,@Field("sign")sign:String,@Field("sex")sex:String,@Field("constellation")constellation:String): Observable<CommonParseModel<Any>>


    /**
     * 绑定手机
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q100/bindMobilePhone")
    @FormUrlEncoded
    fun bindMobilePhone(@Field("uid") uid: Int, @Field("cellphone") cellphone: String ,@Field("code")code:String,@Field("smsid")cid:String,@Field(value = "areacode")areacode: String): Observable<CommonParseModel<Any>>


    /**
     * 解绑手机
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("live/cancelBindPhone")
    @FormUrlEncoded
    fun cancelBindPhone(@Field("uid") uid: Int, @Field("cellphone") cellphone: String ,@Field("code")code:String,@Field("cid")cid:String): Observable<CommonParseModel<Any>>


    //GooglePay

    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/googlepaytransaction")
    @AutoApi
    @FormUrlEncoded
    fun googlepaytransaction(@Field("uid") uid:String,
                             @Field("receipt") receipt:String,
                             @Field("google_id") sku:String,
                             @Field("inappSignature") inappSignature:String): Observable<CommonParseModel<GoogleConinsModel>>

    /**
     * 身份证实名认证
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["authtype"], defaultValues = ["1"])
    @FormUrlEncoded
    @POST("Openauth/cardRecognition")
    fun identityAuth(@Field("uid")uid: Int,@Field("name")name:String,@Field("cardId")cardId:String,@Field("cellphone")cellphone:String,@Field("authtype")authtype:Int):  Observable<CommonParseModel<Any>>

    /**
     * 修改密码
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("live/findpasswd")
    fun modifyPwd(@Field("uid") uid: String,
                  @Field("oldpasswd") oldpassword: String,
                  @Field("newpasswd") newpassword: String): Observable<CommonParseModel<Any>>

    /**
     * 找回密码
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("live/lostpasswd")
    fun lostPasswd(@Field("cellphone") cellphone: String,
                  @Field("password") password: String,
                  @Field("code") code: String,
                  @Field("cid") cid: String,
                   @Field(value = "areacode") areacode: String): Observable<CommonParseModel<Any>>


    /**
     * 删除用户照片/视频
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/qlive/delUserVideoPhoto")
    fun delUserVideoPhoto(@Field("uid") uid: Int,
                          @Field("ids") ids: String,
                          @Field("type") type: String): Observable<CommonParseModel<Any>>


    /**
     * 上传用户照片
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @Multipart
    @POST("/v1/qlive12/addUserPhoto")
    fun addUserPhoto(@Part("body") body: RequestBody): Observable<CommonParseModel<Any>>

    /**
     * 用户照片/视频列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/v1/qlive12/listUserPhotoVideo")
    fun listUserPhotoVideo(@Field("uid") uid: Int,
                           @Field("targetUid") targetUid: Int,
                           @Field("page") page: Int,
                           @Field("type") type: String): Observable<CommonListResult<PhotoOrVideoBeen>>


    /**
     * 翻译接口
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/v1/qlive14/TextTranslateEval")
    fun translate(@Field("target") target: String,
                  @Field("sourceText") sourceText: String): Observable<CommonParseModel<TranslateBean>>

    /**
     * 我的钱包
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("q102/wallet")
    fun getMyWallet(@Field("uid") uid: String): Observable<CommonParseModel<MyWalletModel>>

    /**
     * ******************************** 【问题反馈】 ********************************************
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/q100/problemFeedback")
    fun problemFeedback(@Field("uid") uid: String,
                        @Field("description") description: String,
                        @Field("img") img: String,
                        @Field("device") device: String,
                        @Field("sys_info") sys_info: String): Observable<Any>

    /**
     * ***************************** 【贝壳兑换金币列表】 *******************************************
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @GET("/q100/shell2coinList")
    fun requestCoinList(): Observable<CommonListResult<PearlBean>>

    /**
     * ************************************** 【拉黑/取消拉黑】 ***********************************************
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/q100/anchor_black_action")
    fun blockOrUnBlock(@Field("uid") uid: String,
                       @Field("ouid") ouid: String,
                       @Field("action") action: String): Observable<Any>

    /**
     * ****************************** 【家族】 **************************************************
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/q103/organizeUserType")
    fun getOrganizeUserType(
            @Field(value = "uid", encoded = true) uid: Int
    ): Observable<CommonParseModel<OrganizeUserTypeBean>>

    /**
     * *************************** 【发送短信验证码】 *****************************************
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/luckylive/sendSmsOverseas")
    @FormUrlEncoded
    fun sendSms(
            @Field("cellphone") cellphone: String,
            @Field("type") type: String,
            @Field(value = "areaCode", encoded = true) areaCode: String?
    ): Observable<CommonParseModel<SmsResult>>

    /**
     * 设置 是否开启打扰模式
     * @param is_open 状态
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/v1/qlive14/setUserDisturbance")
    fun setDisturbance(@Field("uid") uid: String, @Field("is_open") is_open: String): Observable<Any>


    /**
     * 校验密码
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/auth/checkPassword")
    @FormUrlEncoded
    fun checkPassword(@Field("password") password: String): Observable<CommonModel>

    /**
     * 是否已设置密码
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @GET("/auth/isSetPassword")
    fun isSetPassword(): Observable<CommonParseModel<SetPwdBean>>

    /**
     * 重置密码
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/auth/resetPassword")
    @FormUrlEncoded
    @AutoApi
    fun resetPassword(@Field("password") password: String, @Field("newPassword") newPassword: String): Observable<CommonModel>

    /**
     * 优质主播
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("live/fineQualityAnchor")
    @FormUrlEncoded
    fun fineQualityAnchor(@Field("uid") uid:Int):Observable<CommonParseModel<LiveModel>>


    /**
     * 设置中心用户信息
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q102/settingcenter")
    @FormUrlEncoded
    fun getUserInfo(@Field(value = "uid", encoded = true) uid: Int): Observable<CommonParseModel<UserInfo>>

    /**
     * 用户等级
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q100/ulevel")
    @FormUrlEncoded
    fun getUserLevel(@Field(value = "uid") uid: String): Observable<CommonParseModel<UserLevelModel>>


    /**
     * Sends uid as a String, while many neighbouring methods take an Int. Form encoding writes the
     * value's text either way, so uid 42 and "42" both produce the body uid=42. The path has no
     * leading slash, so it resolves under the base URL's path, unlike the absolute
     * /q101/newviphonor further down.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q101/achievement")
    @FormUrlEncoded
    fun getAchievement(@Field(value = "uid") uid: String): Observable<CommonParseModel<AchievementModel>>


    /**
     * Sends two Int fields in declaration order, so uid 5 and muid 9 give uid=5&muid=9.
     * getUserHomeInfo also fetches a home page, but it uses another path and a String targetUid
     * and decodes into UserInfoModel. The two results are therefore not interchangeable, and
     * swapping one call for the other changes both the arguments and the subscriber's type.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("q100/homepage")
    fun userHomePage(@Field("uid") uid: Int,
                     @Field("muid") muid: Int): Observable<CommonParseModel<UserHomePageModel>>


    /**
     * The caller's RequestBody goes out unchanged as the only multipart part, named "body", and
     * its own content type becomes the part's content type. Retrofit adds a form-data disposition
     * with that name but no filename. uploadFile and addUserPhoto build the same request shape and
     * differ only in path and in result type, which here is ProblemBean.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/q100/imgUpt")
    @Multipart
    fun problemUploadPic(@Part("body") body: RequestBody): Observable<CommonParseModel<ProblemBean>>


    /**
     * Sends the same single "body" part as problemUploadPic, but to /q100/uploadFile, and the
     * reply decodes as PathBeen. A caller that swaps one upload method for the other also changes
     * the type its subscriber receives.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/q100/uploadFile")
    @Multipart
    fun uploadFile(@Part("body") body: RequestBody): Observable<CommonParseModel<PathBeen>>


    /**
     * The payload type is Any, so a caller learns only what the CommonParseModel envelope reports.
     * The sign-in history is read separately through signinLog, which takes the same single Int
     * uid field.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q101/signin")
    @FormUrlEncoded
    fun signin(@Field("uid") uid:Int): Observable<CommonParseModel<Any>>

    /**
     * Uses an absolute path, so it bypasses any path segment in the base URL, unlike the relative
     * q101/signin and q101/signinlog beside it. uid is an Int and is sent as its decimal text, so
     * 7 becomes uid=7.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/q101/newviphonor")
    @FormUrlEncoded
    fun getVipHonor(@Field("uid") uid:Int): Observable<CommonParseModel<ViphonorModel>>


    /**
     * Posts the same uid=... body as signin but decodes the reply as a SignList. Nothing in the
     * interface links the two calls, so a caller that wants the list after signing in must issue
     * this request itself.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q101/signinlog")
    @FormUrlEncoded
    fun signinLog(@Field("uid") uid:Int): Observable<CommonParseModel<SignList>>


    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @GET("/q102/qygoogleorderlist")
    fun qygoogleorderlist(): Observable<CommonParseModel<GoogleOrderModel>>

    /**
     * The only method whose AutoApi sets filterCommonParseModel = false. Several other methods
     * also return CommonListResult yet keep the default, so the flag is not tied to the return
     * type. Fields go out in the order uid, type, cpi, mid. cpi is the only Int, so cpi 2 is sent
     * as cpi=2 beside the String values.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(filterCommonParseModel = false)
    @POST("/q101/newguardlist")
    @FormUrlEncoded
    fun getFansRankList(@Field("uid") uid: String,
                       @Field("type") type: String,
                       @Field("cpi") cpi: Int,
                       @Field("mid") mid: String): Observable<CommonListResult<GuardianModel>>


    /**
     * All chosen medals travel as one "medals" string, not as repeated fields. Without
     * encoded = true, Retrofit percent-encodes that string, so separators such as commas reach
     * the server escaped in the body and decoded by the form parser.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q101/wearmedals")
    @FormUrlEncoded
    fun wearMedals(@Field("uid") uid: String,
                       @Field("medals") medals: String): Observable<CommonParseModel<Any>>


    /**
     * 添加管理员
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["managerType"], defaultValues = ["\"add\""])
    @POST("live/groupadmin")
    @FormUrlEncoded
    fun addGroupadmin(@Field("uid") uid: String,
                       @Field("adminUid") adminUid: String,
                       @Field("cpi") cpi: Int,
                       @Field("type") managerType:String): Observable<CommonParseModel<ManagerModel>>

    /**
     * 删除管理员
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["managerType"], defaultValues = ["\"del\""])
    @POST("live/groupadmin")
    @FormUrlEncoded
    fun delGroupadmin(@Field("uid") uid: String,
                      @Field("adminUid") adminUid: String,
                      @Field("cpi") cpi: Int,
                      @Field("type") managerType:String): Observable<CommonParseModel<Any>>
    /**
     * 搜索添加用户
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["managerType"], defaultValues = ["\"search\""])
    @POST("live/groupadmin")
    @FormUrlEncoded
    fun searchGroupadminList(@Field("uid") uid: String,
                              @Field("adminUid") adminUid: String,
                              @Field("cpi") cpi: Int,
                              @Field("type") managerType:String): Observable<CommonListResult<ManagerModel>>


    /**
     * 管理员列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["managerType"], defaultValues = ["\"get\""])
    @POST("live/groupadmin")
    @FormUrlEncoded
    fun getGroupadminList(@Field("uid") uid: String,
                         @Field("adminUid") adminUid: String,
                         @Field("cpi") cpi: Int,
                         @Field("type") managerType:String): Observable<CommonListResult<ManagerModel>>

    /**
     * 可管理的群列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("live/mymanagergroup")
    @FormUrlEncoded
    fun getManager(@Field("uid") uid: String): Observable<CommonListResult<ManagerModel>>


    /**
     * 获取可管理的群用户列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["managerType"], defaultValues = ["\"get\""])
    @POST("live/groupmanage")
    @FormUrlEncoded
    fun getManagerGroupList(@Field("uid") uid: String,
                               @Field("adminUid") adminUid: String,
                               @Field("cpi") cpi: Int,
                                @Field("command") commandType: String,
                                @Field("dellUid") dellUid: String,
                                @Field("type") managerType:String): Observable<CommonListResult<ManagerModel>>

    /**
     * 可管理的群拉黑
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["managerType"], defaultValues = ["\"del\""])
    @POST("live/groupmanage")
    @FormUrlEncoded
    fun delManagerGroupList(@Field("uid") uid: String,
                            @Field("adminUid") adminUid: String,
                            @Field("cpi") cpi: Int,
                            @Field("command") commandType: String,
                            @Field("dellUid") dellUid: String,
                            @Field("type") managerType:String): Observable<CommonParseModel<ManagerModel>>



    /**
     * 可管理的群搜索用户
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["managerType"], defaultValues = ["\"search\""])
    @POST("live/groupmanage")
    @FormUrlEncoded
    fun searchManagerGroupList(@Field("uid") uid: String,
                               @Field("adminUid") adminUid: String,
                               @Field("cpi") cpi: Int,
                               @Field("command") commandType: String,
                               @Field("dellUid") dellUid: String,
                               @Field("type") managerType:String): Observable<CommonListResult<ManagerModel>>

    /**
     * 黑名单列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("live/blacklist")
    @FormUrlEncoded
    fun getBlacklist(@Field("uid") uid: Int,
                     @Field("inx") inx: Int,
                     @Field("seq") seq: Long): Observable<CommonParseModel<BlackListModel>>

    /**
     * 移除黑名单列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/live/dellblacklist")
    @FormUrlEncoded
    fun optionBlackList(@Field("uid") uid: Int,
                     @Field("buid") buid: Int,
                     @Field("command") command: String): Observable<CommonParseModel<Any>>



    /**
     * 主播黑名单列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/q100/anchor_black_list")
    @FormUrlEncoded
    fun getAnchorBlackList(@Field("uid") uid: String,@Field("cpi") cpi:Int): Observable<CommonListResult<BlockUser>>


    /**
     * 获取个人详情信息
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/q100/uinfo")
    @FormUrlEncoded
    fun getUinfo(@Field("uid") peerId: String,
                 @Field("muid") uid: Int
    ): Observable<CommonParseModel<UinfoModelWrap>>

    /**
     * 获取个人详情信息
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/q100/uinfo")
    @FormUrlEncoded
    fun getRoomUserInfo(@Field("uid") peerId: String,
                        @Field("muid") uid: Int,
                        @Field("auid") auid: String
    ): Observable<CommonParseModel<UinfoModel>>

    /**
     * 获得用户主页详情
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("/v1/qlive14/getUserHomePage")
    @FormUrlEncoded
    fun getUserHomeInfo(@Field("uid") uid: Int,
                        @Field("targetUid") targetUid: String
    ): Observable<CommonParseModel<UserInfoModel>>

    /**
     * Follow接口
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q100/follow")
    @FormUrlEncoded
    fun followUser(@Field("uid") uid: Int,
                   @Field("type") type: String,
                   @Field("followuid") followuid: String,
                   @Field("rename")rename:String
    ):Observable<FollowResponse>

    /**
     * ********************************** 【举报】 ********************************************
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(keys = ["is_anchor"], defaultValues = ["\"true\""])
    @FormUrlEncoded
    @POST("/q100/report")
    fun reportUser(@Field("uid") uid: Int,
                   @Field("ruid") ruid: Int,
                   @Field("reason") reason: String,
                   @Field(value = "is_anchor") is_anchor: String = "true"
    ): Observable<CommonParseModel<Any>>

    /**
     * 直播列表统计
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/v4/qiyu/liveListStatistics")
    fun liveListStatistics(@Field("uid") uid: Int,
                           @Field("type") type: String,
                           @Field("posi") posi: String
    ): Observable<CommonParseModel<Any>>

    /**
     * *******************************【兑换】**************************************
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/q100/shell2coin")
    fun shellToCoin(@Field("uid") uid: Int,
                   @Field("shell") shell:String
    ): Observable<CommonParseModel<ShellToCoinResultModel>>


    /**
     * Posts uid, contact and content to the relative q101/feedBack and reads a
     * CommonParseModel<Any>. problemFeedback instead goes to the absolute /q100/problemFeedback,
     * sends description, img, device and sys_info, and returns a bare Any. The two feedback calls
     * therefore need different arguments and are not interchangeable.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @POST("q101/feedBack")
    @FormUrlEncoded
    fun postFeedBack(@Field("uid") uid: Int,
                     @Field("contact") contact: String,
                     @Field("content") content: String
    ): Observable<CommonParseModel<Any>>

}
