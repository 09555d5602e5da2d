/*
 * Declares the HTTP endpoints a live-streaming room client calls, as one Retrofit interface whose
 * methods each turn into a single request and hand back an RxJava Observable instead of doing any
 * work themselves. The calls cover gifts and danmu, the viewer heartbeat, moderation such as
 * blacklist, kick and mute, starting and ending a broadcast, push and mixed-stream URLs, anchor PK
 * matching, round-based betting games, daily tasks and sharing. Every method is marked to be
 * observed on the main thread, so subscribers can touch UI state directly. POST methods send form
 * fields, and GET methods send query parameters. The interface keeps no state of its own, and any
 * ordering between calls is left to the callers.
 */
package com.galmeto.base.service.room;

import com.quararen.renovace2.thread.RenovaceThread;
import com.quararen.renovace2.thread.ThreadStrategy;
import com.galmeto.annotation.AutoApi;
import com.galmeto.base.BombResultBean;
import com.galmeto.base.LhdHistoryModel;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.BetBean;
import com.galmeto.base.bean.BombBetBean;
import com.galmeto.base.bean.BombRecordBean;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.DailyTask;
import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.bean.FirstLiveBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.InviteModel;
import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.bean.LhdBetModel;
import com.galmeto.base.bean.LhdGameTimeModel;
import com.galmeto.base.bean.LhdWinModel;
import com.galmeto.base.bean.LimitGameLvModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LiverPerlBean;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.MyCapitalModel;
import com.galmeto.base.bean.MysteriousAndFreeGiftModel;
import com.galmeto.base.bean.OpenGeneralBean;
import com.galmeto.base.bean.OutComeBean;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.PKValueBean;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.RecordBean;
import com.galmeto.base.bean.ResultBean;
import com.galmeto.base.bean.RewordBean;
import com.galmeto.base.bean.RoomState;
import com.galmeto.base.bean.SanguoBean;
import com.galmeto.base.bean.ShareBean;
import com.galmeto.base.bean.ShareModel;
import com.galmeto.base.bean.StartLiveModel;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.bean.ZjhRankBean;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Relative paths such as "q101/sharecallback" resolve against the base URL's path, but paths with
 * a leading slash such as "/q100/smbuygrab" resolve from the host root, following Retrofit's URL
 * rules. Both forms appear here, so moving the service under a base path would change only the
 * relative ones. Some paths are shared by more than one method with different parameters or result
 * types: "live/groupmanage", "/slive/rtmpaccurl" and "/live/canPKLiveAnchorList". The uid
 * parameter is an int in some methods and a String in others, so callers must convert it to match
 * each signature.
 */
public interface RoomService {

    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q101/sharecallback")
    @FormUrlEncoded
    Observable<CommonParseModel<ShareModel>> sharecallback(@Field("uid") String uid,
                                                           @Field("sharer") String sharer);


    /**
     * 房间内弹屏刷礼物互动推送
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q100/buygrab")
    @FormUrlEncoded
    Observable<CommonParseModel<GiftAnimationModel.DataBean>> sendAndBuyGift(@Field("uid") int uid, @Field("auid") String auid,
                                                                             @Field("grabid") String grabid, @Field("num") String num,
                                                                             @Field("sp") String sp, @Field("isliver") String isliver);

    /**
     * 神秘礼物刷礼物互动推送
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q100/smbuygrab")
    @FormUrlEncoded
    Observable<CommonParseModel<MysteriousAndFreeGiftModel>> sendMysteriousGift(@Field("uid") int uid, @Field("auid") String auid,
                                                                                @Field("grabid") String grabid);

    /**
     * 免费礼物刷礼物互动推送
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/v4/qiyu430/buyPeopleGrab")
    @FormUrlEncoded
    Observable<CommonParseModel<MysteriousAndFreeGiftModel>> sendFreeGift(@Field("uid") int uid, @Field("auid") String auid);

    /**
     * 房间内刷礼物弹幕
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q100/useprop")
    @FormUrlEncoded
    Observable<CommonParseModel<UsepropConfigModel>> sendAndBuyDanmu(@Field("uid") String uid,
                                                                     @Field("auid") String auid,
                                                                     @Field("field") String field,
                                                                     @Field("contents") String contents);

    /**
     * 购买弹幕
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q100/allprice")
    @FormUrlEncoded
    Observable<CommonParseModel<UsepropConfigModel>> getallprice(@Field("uid") int uid);

    /**
     * 心跳包
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET(value = "live/heartbeat")
    Observable<CommonParseModel<Object>> heartbeat(@Query("uid") int uid,
                                                   @Query("watchCount") long watchCount,
                                                   @Query("admireCount") long admireCount,
                                                   @Query("timeSpan") String timeSpan);


    /**
     * 查询是否在黑名单列表
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/groupmanage")
    @FormUrlEncoded
    Observable<CommonListResult<String>> isInBlackList(@Field("uid") String uid,
                                                       @Field("adminUid") String adminUid,
                                                       @Field("command") String command,
                                                       @Field("type") String type,
                                                       @Field("dellUid") String dellUid,
                                                       @Field("cpi") String cpi);


    /**
     * 选择用户进入黑名单，禁言是否在其中
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/groupmanage")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> getGroupManage(@Field("uid") String uid,
                                                        @Field("adminUid") String adminUid,
                                                        @Field("command") String command,
                                                        @Field("type") String type,
                                                        @Field("dellUid") String dellUid,
                                                        @Field("cpi") String cpi);


    /**
     * 从房间内踢出用户
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/outroom")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> getOutroom(@Field("uid") String uid,
                                                    @Field("rid") String rid);


    /**
     * 选择用户禁言
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/setnospeaking")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> setnospeaking(@Field("uid") String uid,
                                                       @Field("delluid") String delluid,
                                                       @Field("crid") String crid,
                                                       @Field("type") String type,
                                                       @Field("timespan") String timespan);


    /**
     * 选择用户禁言
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q101/setnologin")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> setnologin(@Field("delluid") String delluid,
                                                    @Field("uid") String uid);


    /**
     * 解散直播间群组
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/destroyGroup")
    @FormUrlEncoded
    Observable<CommonParseModel<String>> destroyGroup(@Field("uid") String uid);


    /**
     * 获得特权邀请码
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q103/inviteOrganize")
    @FormUrlEncoded
    Observable<CommonParseModel<InviteModel>> inviteOrganize(@Field("uid") String uid,
                                                             @Field("invited_uid") String invited_uid);


    /**
     * 全民房
     * 获取房间列表
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/livelist")
    @FormUrlEncoded
    Observable<CommonListResult<LiveModel>> getAllLiveRoom(@Field("posi") String posi,
                                                           @Field("v") String v,
                                                           @Field("cpi") String cpi,
                                                           @Field("uid") String uid);


    /**
     * 获取banner图
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("q100/lunbo")
    Observable<CommonListResult<BannerModel>> getBanner(@Query("uid") int uid,
                                                        @Query("auid") String auid,
                                                        @Query("posi") String posi,
                                                        @Query("auth") String auth);


    /**
     * 房间管理
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/roommember")
    @FormUrlEncoded
    Observable<CommonListResult<MamberModel>> getRoomMember(
            @Field("rid") String rid,
            @Field("cpi") String cpi,
            @Field("uid") String uid);


    /**
     * 主播直播结束后调用
     */
    @AutoApi(defaultValues = {"\"0\"", "\"v1\""}, keys = {"admireCount", "v"})
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/endlive")
    @FormUrlEncoded
    Observable<CommonParseModel<EndLiveModel>> liverEndLive(@Field("uid") int uid,
                                                            @Field("watchCount") String watchCount,
                                                            @Field("timeSpan") String timeSpan,
                                                            @Field("admireCount") String admireCount,
                                                            @Field("v") String v);


    /**
     * 获取开关状态
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q100/switchs")
    @FormUrlEncoded
    Observable<CommonParseModel<Switch>> switchState(@Field("posi") String posi,
                                                     @Field("uid") int uid);


    /**
     * 开通直播
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/startlive")
    @FormUrlEncoded
    Observable<CommonParseModel<StartLiveModel>> startlive(@Field("uid") String uid,
                                                           @Field("username") String username,
                                                           @Field("avatar") String avatar,
                                                           @Field("secret") String secret,
                                                           @Field("title") String title,
                                                           @Field("cover") String cover,
                                                           @Field("chatRoomId") String chatRoomId,
                                                           @Field("avRoomId") String avRoomId,
                                                           @Field("longitude") String longitude,
                                                           @Field("latitude") String latitude,
                                                           @Field("address") String address,
                                                           @Field("game_type") String game_type);


    /**
     * 观众获取混流推流地址
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/slive/mypushurl")
    @FormUrlEncoded
    Observable<CommonParseModel<PushUrlModel>> mypushurl(@Field("uid") String uid);


    /**
     * 获取公告
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("q100/announce")
    Observable<CommonListResult<String>> getAnnounce(@Query("uid") String uid);


    /**
     * 享玩大混流接口
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("slive/mixlmstream")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> mixlmstream(@Field("command") String command,
                                                     @Field("muid") String muid,
                                                     @Field("suid") String suid);


    /**
     * 享玩小混流PK
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/slive/mixpkstream")
    @FormUrlEncoded
    Observable<CommonListResult<Object>> mixpkstream(@Field("command") String command,
                                                     @Field("left") String left,
                                                     @Field("right") String right,
                                                     @Field("pk_type") int pk_type);


    /**
     * 小享玩连麦http获取推流地址
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/slive/rtmpaccurl")
    @FormUrlEncoded
    Observable<CommonParseModel<PushUrlModel>> getSmallPlayUrl(@Field("muid") String muid,
                                                               @Field("suid") String suid,
                                                               @Field("user") String user);


    /**
     * 享玩大连麦http获取推流地址
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/slive/rtmpaccurl")
    @FormUrlEncoded
    Observable<CommonParseModel<PushUrlModel>> getBigPlayUrl(@Field("muid") String muid,
                                                             @Field("suid") String suid,
                                                             @Field("user") String user);


    /**
     * 享玩大连麦推流地址获取
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/slive/smpushurl")
    @FormUrlEncoded
    Observable<CommonParseModel<PushUrlModel>> getLinkPushUrl(@Field("muid") String muid,
                                                              @Field("suid") String suid,
                                                              @Field("cross") String cross);


    /**
     * 前辈三国活动获取状态
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q102/getsgchipin")
    @FormUrlEncoded
    Observable<OutComeBean> getBetonList(@Field("auid") String auid,
                                         @Field("camp") String camp);

    /**
     * 刷礼物增加PK值
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/getPKBuyGrabTopUid")
    @FormUrlEncoded
    Observable<CommonParseModel<PKValueBean>> getPKBuyGrabTopUid(
            @Field("auid") String auid);


    /**
     * www强制断网了，麦上用户接口无响应，当前麦上的用户强制下麦，
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/enterexception")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> enterexception(
            @Field("uid") String uid,
            @Field("auid") String auid,
            @Field("rid") String rid);


    /**
     * 获取房间游戏时间
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/roomGameTime")
    @FormUrlEncoded
    Observable<CommonParseModel<LhdGameTimeModel>> getRoomGameTime(
            @Field("auid") String uid);


    /**
     * 有赔率情况下的下注
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/newsgchipin")
    @FormUrlEncoded
    Observable<BetBean> betSanguoMoney(@Field("uid") String uid,
                                       @Field("camp") String camp,
                                       @Field("amount") String amount,
                                       @Field("auid") String auid,
                                       @Field("ischipin") String ischipin,
                                       @Field("new") int isnew);


    /**
     * 直播间所有排行榜
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/newhotrank")
    @FormUrlEncoded
    Observable<CommonParseModel<HotrankModel>> getHotRank(@Field("uid") String uid);


    /**
     * getBombRecord
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("q102/sglog")
    Observable<BombRecordBean> getBombRecord();


    /**
     * getLhdChipin
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q102/lhdchipin")
    @FormUrlEncoded
    Observable<LhdBetModel> getLhdChipin(@Field("auid") String auid,
                                         @Field("uid") String uid,
                                         @Field("camp") int camp,
                                         @Field("amount") String amount,
                                         @Field("new") int isnew);


    /**
     * getLhdInitCoin
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q102/lhdchipininfo")
    @FormUrlEncoded
    Observable<CommonParseModel<SanguoBean>> getLhdInitCoin(@Field("auid") String auid,
                                                            @Field("uid") String uid);


    /**
     * q103/guardweek
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q103/guardweek")
    @FormUrlEncoded
    Observable<CommonParseModel<GuardWeek>> getGuardState(@Field("uid") String uid);


    /**
     * getLhdRankLog
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/lhdRankLog")
    @FormUrlEncoded
    Observable<CommonListResult<ZjhRankBean>> getLhdRankLog(@Field("auid") String auid);


    /**
     * getWinCoin
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q102/lhdshowgain")
    @FormUrlEncoded
    Observable<CommonParseModel<LhdWinModel>> getWinCoin(@Field("auid") String auid,
                                                         @Field("uid") String uid);


    /**
     * getLhdHistory
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/roomLhdRankLog")
    @FormUrlEncoded
    Observable<LhdHistoryModel> getLhdHistory(@Field("auid") String auid);


    /**
     * getBombRankLog
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/zjhRankLog")
    @FormUrlEncoded
    Observable<CommonListResult<ZjhRankBean>> getBombRankLog(@Field("auid") String auid);


    /**
     * 抢炸弹下注
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q102/sgchipin")
    @FormUrlEncoded
    Observable<BombBetBean> betBombMoney(@Field("uid") String uid,
                                         @Field("camp") String camp,
                                         @Field("amount") String amount,
                                         @Field("auid") String auid);


    /**
     * 前辈三国活动获取开奖结果
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/sgdisplay")
    @FormUrlEncoded
    Observable<BombResultBean> getBombResult(@Field("uid") String uid);


    /**
     * 前辈三国活动获取开奖结果
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/newsgdisplay")
    @FormUrlEncoded
    Observable<ResultBean> getSanguoResult(@Field("uid") String uid);


    /**
     * 前辈三国活动获取开奖结果
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/newsgshowgain")
    @FormUrlEncoded
    Observable<RewordBean> getSanguoReword(@Field("uid") String uid);


    /**
     * 前辈三国活动获取开奖结果
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/sgshowgain")
    @FormUrlEncoded
    Observable<RewordBean> getBombReword(@Field("uid") String uid);


    /**
     * 前辈三国活动获取时间
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("milliseconds")
    Observable<CommonListResult<String>> getSanguoTime();


    /**
     * 前辈三国活动获取开奖记录
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("q102/newsglog")
    Observable<RecordBean> getSanguoRecord();


    /**
     * 前辈三国轮数获取最新的轮数
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/newsgstart")
    @FormUrlEncoded
    Observable<CommonParseModel<SanguoBean>> startSanguoGame(@Field("uid") String uid);


    /**
     * 前辈三国活动获取开奖结果
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/newsgLastWinList")
    @FormUrlEncoded
    Observable<OutComeBean> getOutComeList(@Field("auid") String auid);


    /**
     * 抢炸弹轮数获取最新的轮数
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/sgstart")
    @FormUrlEncoded
    Observable<CommonParseModel<SanguoBean>> startBombGame(@Field("uid") String uid);


    /**
     * 获取剩余金币
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q101/mycoinremain")
    @FormUrlEncoded
    Observable<CommonParseModel<CoinBean>> mycoinremain(@Field("uid") String uid);


    /**
     * 秀场获取萌颜/财富等级
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q100/mycapital")
    @FormUrlEncoded
    Observable<CommonParseModel<MyCapitalModel>> mycapital(@Field("uid") String uid);


    /**
     * 个人信息报表
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/familyliver")
    @FormUrlEncoded
    Observable<CommonListResult<LiveModel>> getFamilyliver(@Field("uid") String uid);


    /**
     * 活动强转时调用（转入）
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/transfer")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> transfer(
            @Field("uid") String uid);


    /**
     * 抢炸弹当前时间戳
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q101/zscallback")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> zscallback(
            @Field("uid") int uid);


    /**
     * 刷新房间状态
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/v4/qiyu420/refreshState")
    @FormUrlEncoded
    Observable<CommonParseModel<RoomState>> refreshState(
            @Field("uid") String uid);


    /**
     * 检测是否可以弹幕私信房主
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("v4/qiyu430/isSendWhisper")
    @FormUrlEncoded
    Observable<CommonListResult<String>> isSendWhisperToHost(
            @Field("uid") String uid,
            @Field("auid") String auid);


    /**
     * 检测是否满足首冲条件
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("activity/isRecharge")
    @FormUrlEncoded
    Observable<CommonParseModel<IsRechargeModel>> isRecharge(
            @Field("uid") String uid);


    /**
     * 检测是否是房间管理员
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("live/userIsManager")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> isRoomManager(
            @Field("uid") String uid,
            @Field("auid") String auid);


    /**
     * 任务完成上报
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q102/finishtasklog")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> taskReport(@Field("uid") int uid,
                                                    @Field("flag") String flag);


    /**
     * 任务得金币数
     * q102/finishroomtask
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q102/finishroomtask")
    @FormUrlEncoded
    Observable<CommonParseModel<DailyTask>> finishTask(@Field("uid") int uid, @Field("flag") String flag);


    /**
     * 银币领取情况
     * q102/getDailyShell
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q102/getDailyShell")
    @FormUrlEncoded
    Observable<LiverPerlBean> getLiverPerls(@Field("uid") String uid);


    /**
     * q102/roomtask
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/q102/roomtask")
    @FormUrlEncoded
    Observable<CommonParseModel<DailyTask>> getDailySilverTask(@Field("uid") int uid);


    /**
     * v4/qiyu/isPrivateMsgAndSmPush
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("v4/qiyu/isPrivateMsgAndSmPush")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> isPrivateMsgAndLinkMac(@Field("uid") int uid,
                                                                @Field("ouid") int ouid,
                                                                @Field("posi") int posi);


    /**
     * v4/qiyu/isFirstLive
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("v4/qiyu/isFirstLive")
    @FormUrlEncoded
    Observable<CommonParseModel<FirstLiveBean>> isFirstLive(@Field("uid") int isNewUser);


    /**
     * 判断当前主播有可没有PK 系统循环调用
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/canPKLiveAnchorList")
    @FormUrlEncoded
    Observable<CommonListResult<PKLiveAnchorBean>> canPKLiveAnchorList(@Field("uid") int uid,
                                                                       @Field("type") int type,
                                                                       @Field("cpi") int cpi);

    /**
     * v4/qiyu423/randCanPKLiveAnchor
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/v4/qiyu423/randCanPKLiveAnchor")
    @FormUrlEncoded
    Observable<CommonParseModel<PKLiveAnchorBean>> randCanPKLiveAnchor(@Field("uid") String uid);

    /**
     * 根据UID搜索出来的所有主播，系统循环调用
     */
    @AutoApi(filterCommonParseModel = false)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/canPKLiveAnchorList")
    @FormUrlEncoded
    Observable<CommonListResult<PKLiveAnchorBean>> searchPKLiveAnchorList(@Field("uid") int uid,
                                                                          @Field("search_uid") String search_uid,
                                                                          @Field("type") int type,
                                                                          @Field("cpi") int cpi);

    /**
     * 发起PK
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/sendPKRequest")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> sendPKRequest(@Field("uid") String uid,
                                                       @Field("ruid") String ruid);


    /**
     * 在主播没收到信息中，点击取消的接口
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/cancelPKRequest")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> cancelPKRequest(@Field("uid") String uid,
                                                         @Field("ruid") String ruid);

    /**
     * 主播接受
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/receivePKRequest")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> receivePKRequest(@Field("uid") String uid,
                                                          @Field("ruid") String ruid,
                                                          @Field("status") int status,
                                                          @Field("today_noreceive") int today_noreceive);


    /**
     * 结束PK
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/live/endPKRequest")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> endPKRequest(@Field("auid") String uid,
                                                      @Field("is_abnormal") String is_abnormal,
                                                      @Field("get_suid") String get_suid);

    /**
     * 能否发起福利派送
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/anchorCanPlayLhd")
    @FormUrlEncoded
    Observable<CommonParseModel<String>> anchorCanPlayLhd(@Field("auid") String auid);

    /**
     * 切换游戏
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/changeGameType")
    @FormUrlEncoded
    Observable<CommonParseModel<String>> getChangeGame(@Field("auid") String uid, @Field("type") String type);


    /**
     * 游戏引导
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("/luckylive/gameGuide")
    @FormUrlEncoded
    Observable<CommonParseModel<String>> firstPlayGame(@Field("uid") String uid);


    /**
     * isOpenGeneral
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("v4/qiyu/isOpenGeneral")
    Observable<CommonParseModel<OpenGeneralBean>> isOpenGeneral();


    /**
     * 检测看我发身上的人是否在国房高等级房间
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q103/isSendWhisper")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> isSendWhisper(@Field("uid") String uid);


    /**
     * 私信统计
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("q103/whisperStatistics")
    @FormUrlEncoded
    Observable<CommonParseModel<Object>> whisperStatistics(@Field("uid") int uid,
                                                           @Field("is_send") String is_send);


    /**
     * 获取微信分享标题
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @POST("v4/qiyu/wxShareTitle")
    @FormUrlEncoded
    Observable<CommonParseModel<ShareBean>> wxShareTitle(@Field("posi") String posi);


    /**
     * 获取游戏限制等级
     */
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("/q103/getLimitGameLv")
    Observable<CommonParseModel<LimitGameLvModel>> getLimitGameLv(@Query("uid") int uid);

}
