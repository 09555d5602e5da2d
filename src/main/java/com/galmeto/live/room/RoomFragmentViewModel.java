/*
 * Loads the data a live-room screen needs and publishes each result through its own public
 * MutableLiveData. Each public method gets a repository with getRepo, subscribes to its result and
 * passes a success to a private post method, which may adjust the value before calling setValue.
 * Failures are mostly printed, and a few are shown as toasts. setValue is only allowed on the main
 * thread, so the post methods depend on results arriving there. loadMyCapital and
 * sendWhisperToHost only send a request and publish nothing.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.DailyTask;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.LimitGameLvModel;
import com.galmeto.base.bean.LiverPerlBean;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.MysteriousAndFreeGiftModel;
import com.galmeto.base.bean.RoomState;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;

import java.util.List;

/**
 * 房间页面viewmodel
 */
public class RoomFragmentViewModel extends BaseViewModel {


    public MutableLiveData<GuardWeek> guardWeekLiveData = new MutableLiveData<>();
    public MutableLiveData<CommonParseModel<RoomState>> roomStateLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> gameEnabledLiveData = new MutableLiveData<>();
    public MutableLiveData<Switch> switchStateLiveData = new MutableLiveData<>();
    public MutableLiveData<CoinBean> coinLiveData = new MutableLiveData<>();
    public MutableLiveData<CommonParseModel<HotrankModel>> hotRankLiveData = new MutableLiveData<>();
    public MutableLiveData<CommonListResult<MamberModel>> memberListLiveData = new MutableLiveData<>();
    public MutableLiveData<FollowResponse> followLiveData = new MutableLiveData<>();
    public MutableLiveData<List<BannerModel>> bannerLiveData = new MutableLiveData<>();
    public MutableLiveData<String> firstPlayLiveData = new MutableLiveData<>();
    public MutableLiveData<LiverPerlBean> liverPerlLiveData = new MutableLiveData<>();
    public MutableLiveData<SendGiftBean> sendGiftLiveData = new MutableLiveData<>();
    public MutableLiveData<List<String>> announceLiveData = new MutableLiveData<>();
    public MutableLiveData<String> taskReportLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> dailyTaskCountLiveData = new MutableLiveData<>();

    public RoomFragmentViewModel(@NonNull Application application, @Nullable Bundle bundle) {
        super(application, bundle);
    }

    /**
     * The post methods declare throws Exception so that the success lambdas calling them are
     * allowed to throw.
     */
    private void postLiverPerl(LiverPerlBean liverPerlBean) throws Exception {
        liverPerlLiveData.setValue(liverPerlBean);
    }

    private void postMemberList(CommonListResult<MamberModel> listResult) throws Exception {
        // A frequence of 0 is replaced by 10 before publishing, so observers never receive 0.
        if (listResult.frequence == 0) {
            listResult.frequence = 10;
        }
        memberListLiveData.setValue(listResult);
    }

    private void postFirstPlay(String s) throws Exception {
        firstPlayLiveData.setValue(s);
    }

    private void postSwitchState(Switch s) throws Exception {
        switchStateLiveData.setValue(s);
    }

    private void postCoin(CoinBean coinBean) throws Exception {
        coinLiveData.setValue(coinBean);
    }

    private void postRoomState(CommonParseModel<RoomState> roomState) throws Exception {
        roomStateLiveData.setValue(roomState);
    }

    /**
     * Builds a single gift send to the liver: one item, flagged as sent to the liver, with grab
     * data copied from the response. freeGiftModel.data must be non-null.
     */
    private void postFreeGift(String liverId, CommonParseModel<MysteriousAndFreeGiftModel> freeGiftModel) throws Exception {
        SendGiftBean sendGiftBean = new SendGiftBean();
        GiftModel.GrabsBean mGrabsBean = new GiftModel.GrabsBean();

        GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();
        copyGrabInfo(dataBean, mGrabsBean, freeGiftModel.data.getBuygrab(), freeGiftModel.data.getGrabinfo());
        sendGiftBean.setGrabsBean(mGrabsBean);
        sendGiftBean.setDataBean(dataBean);
        sendGiftBean.setGiftNub(1);
        sendGiftBean.setSendToLiver(true);
        sendGiftBean.setGiftCount(1);
        sendGiftBean.setReceiveId(liverId);


        //toast message
        if (!TextUtils.isEmpty(freeGiftModel.message)) {
            ToastUtil.show(AppCache.getContext(), freeGiftModel.message);
        }


        sendGiftLiveData.setValue(sendGiftBean);
    }

    private void postFollow(FollowResponse followResponse) throws Exception {
        followLiveData.setValue(followResponse);
    }


    private void postLimitGameLv(LimitGameLvModel limitGameLvModel) throws Exception {
        // Enabled when the user's level is at least game_level: level 10 with game_level 10 gives
        // true, and level 9 gives false.
        boolean enabled = UserInfoManager.INSTANCE.getUserInfo().getLevel() >= limitGameLvModel.getGame_level() ? true : false;
        gameEnabledLiveData.setValue(enabled);
        // Both thresholds go into static EnvironmentConfig fields, so they outlive this ViewModel
        // and are overwritten on each call.
        EnvironmentConfig.linkMicLevel = limitGameLvModel.getMsg_level();
        EnvironmentConfig.sanguoGameLevel = limitGameLvModel.getGame_level();
    }

    /**
     * Only the task id is published; the response object is ignored.
     */
    private void postTaskReport(String taskId, Object object) throws Exception {
        taskReportLiveData.setValue(taskId);
    }

    private void postDailyTaskCount(DailyTask dailyTask) throws Exception {
        // Counts the tasks with status 1: statuses 1, 0, 1 give 2. A null or empty list publishes
        // 0.
        int finishCount = 0;
        if (dailyTask.getDailyTask() != null && dailyTask.getDailyTask().size() > 0) {
            for (int i = 0; i < dailyTask.getDailyTask().size(); i++) {
                if (dailyTask.getDailyTask().get(i).getStatus() == 1) {
                    finishCount++;
                }
            }
        }
        dailyTaskCountLiveData.setValue(finishCount);
    }

    private void postAnnounce(List<String> result) throws Exception {
        announceLiveData.setValue(result);
    }

    /**
     * Copies grab details into grabsBean and purchase details into dataBean; both source beans
     * must be non-null.
     */
    private void copyGrabInfo(GiftAnimationModel.DataBean dataBean,
                              GiftModel.GrabsBean grabsBean,
                              MysteriousAndFreeGiftModel.BuygrabBean buygrabBean,
                              MysteriousAndFreeGiftModel.GrabinfoBean grabinfoBean) {
        grabsBean.setCategory(grabinfoBean.getCategory());
        grabsBean.setCharge_assign(grabinfoBean.getCharge_assign());
        grabsBean.setCid(grabinfoBean.getCid());
        grabsBean.setComment(grabinfoBean.getComment());
        grabsBean.setId(grabinfoBean.getId());
        grabsBean.setGrab_name(grabinfoBean.getGrab_name());
        grabsBean.setGrab_price(grabinfoBean.getGrab_price());
        grabsBean.setGetcoin(grabinfoBean.getGetcoin());
        grabsBean.setImg(grabinfoBean.getImg());
        grabsBean.setSilver(grabinfoBean.getSilver());
        grabsBean.setIs_luck(grabinfoBean.getIs_luck());
        grabsBean.setWeight(grabinfoBean.getWeight());
        grabsBean.setWebp(grabinfoBean.getWebp());

        dataBean.setShowMsg(buygrabBean.getShowMsg());
        dataBean.setChargeAssign(buygrabBean.getChargeAssign());
        dataBean.setMedals(buygrabBean.getMedals());
        // dataBean stores mutil as text, so String.valueOf converts it: 3 becomes "3".
        dataBean.setMutil(String.valueOf(buygrabBean.getMutil()));
        dataBean.setRemainCoins(buygrabBean.getRemainCoins());
        dataBean.setNumber_remain(buygrabBean.getNumber_remain());
    }


    private void postBanner(List<BannerModel> result) throws Exception {
        bannerLiveData.setValue(result);
    }


    private void postGuardWeek(GuardWeek guardWeek) throws Exception {
        guardWeekLiveData.setValue(guardWeek);
    }

    private void postHotRank(CommonParseModel<HotrankModel> hotRank) throws Exception {
        hotRankLiveData.setValue(hotRank);
    }


    //获取每日任务完成数

    @SuppressLint("CheckResult")
    public void loadDailySilverTask() {
        // Errors are dropped without printing, so a failed request leaves dailyTaskCountLiveData
        // unchanged. CheckResult is suppressed on these loaders because the value returned by
        // subscribe is not kept.
        getRepo(RoomReposity.class).getDailySilverTask(UserInfoManager.INSTANCE.getUserId())
                .subscribe(result -> postDailyTaskCount(result), exception -> {
                });
    }


    @SuppressLint("CheckResult")
    public void loadRoomExtra(String liverId) {
        getRepo(RoomReposity.class).getAnnounce(liverId).
                subscribe(result -> {
                    postAnnounce(result);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @SuppressLint("CheckResult")
    public void loadRoomData(String liverId) {
        // Asks for banners with the user id, the liver id and the fixed values "room" and "1".
        getRepo(RoomReposity.class).getBanner(UserInfoManager.INSTANCE.getUserId(), liverId, "room", "1").
                subscribe(result -> {
                    postBanner(result);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @SuppressLint("CheckResult")
    public void loadGuardState(String liverId) {
        getRepo(RoomReposity.class).getGuardState(liverId).
                subscribe(result -> {
                    postGuardWeek(result);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @SuppressLint("CheckResult")
    public void loadHotRank(String liverId) {
        getRepo(RoomReposity.class).getHotRank(liverId).
                subscribe(result -> {
                    postHotRank(result);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    } //异常仅打印


    @SuppressLint("CheckResult")
    public void loadLiverPerls(String userId) {
        getRepo(RoomReposity.class).getLiverPerls(userId).
                subscribe(result -> {
                    postLiverPerl(result);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @SuppressLint("CheckResult")
    public void loadRoomMembers(String liverId) {
        //获取观众列表
        getRepo(RoomReposity.class).getRoomMember(liverId, "1", liverId).
                subscribe(result -> {
                    postMemberList(result);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @SuppressLint("CheckResult")
    public void firstPlayGame2() {
        // Appending "" turns the user id into a String for this request.
        getRepo(RoomReposity.class).firstPlayGame(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe((result) -> {
                    postFirstPlay(result);
                }, (throwable) -> {
                    throwable.printStackTrace();
                });
    }


    /**
     * The success handler ignores the result and errors are only printed.
     */
    public void sendWhisperToHost(String liverUserId, String content) {
        //发送私信
        getRepo(RoomReposity.class).isSendWhisperToHost(liverUserId, content).
                subscribe(result -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }


    //开关
    @SuppressLint("CheckResult")
    public void loadRoomConfig() {
        // Queries the switch named "grabsocket" for the current user.
        getRepo(RoomReposity.class).switchState("grabsocket", UserInfoManager.INSTANCE.getUserId())
                .subscribe((result) -> {
                    postSwitchState(result);
                }, (throwable) -> {
                    throwable.printStackTrace();
                });
    }

    //查询余额
    @SuppressLint("CheckResult")
    public void loadMyCapital(String userId) {
        // The balance is requested but the result is not published; loadCoinRemain is the call
        // that fills coinLiveData.
        getRepo(RoomReposity.class).mycapital(userId).
                subscribe(result -> {
                }, throwable -> {
                    throwable.printStackTrace();
                });

    }

    @SuppressLint("CheckResult")
    public void loadCoinRemain() {
        getRepo(RoomReposity.class).mycoinremain(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe((result) -> {
                    postCoin(result);
                }, (throwable) -> {
                    throwable.printStackTrace();
                });
    }


    @SuppressLint("CheckResult")
    public void refreshRoomState() {
        getRepo(RoomReposity.class).refreshState(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe((result) -> {
                    postRoomState(result);
                }, (throwable) -> {
                    throwable.printStackTrace();
                });
    }

    @SuppressLint("CheckResult")
    public void reportRoom(int tipOffType, String targetId, String content) {
        // targetId must be a decimal integer, because Integer.parseInt throws
        // NumberFormatException before any request is made. Success shows the report-success
        // string as a toast, and failure shows the error message.
        getRepo(UserReposity.class).reportUser(tipOffType, Integer.parseInt(targetId), content, "true")
                .subscribe((result) -> {
                    ToastUtil.show(AppCache.getContext(), AppCache.getContext().getString(R.string.dialog_report_success));
                }, (throwable) -> {
                    ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                });
    }


    @SuppressLint("CheckResult")
    public void sendFreeGift2(String liverId) {
        // Unlike most loaders here, a failure is shown to the user as a toast with the error
        // message.
        getRepo(RoomReposity.class).sendFreeGift(UserInfoManager.INSTANCE.getUserId(), liverId)
                .subscribe((result) -> {
                    postFreeGift(liverId, result);
                }, (throwable) -> {
                    ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                });
    }

    @SuppressLint("CheckResult")
    public void followUser2(String targetId, String remind) {
        // Follows targetId as the current user, passing remind and an empty last argument.
        getRepo(UserReposity.class).followUser(UserInfoManager.INSTANCE.getUserId(), targetId, remind, "")
                .subscribe((result) -> {
                    postFollow(result);
                }, (throwable) -> {
                    throwable.printStackTrace();
                });
    }


    @SuppressLint("CheckResult")
    public void loadRoomInfo() {
        getRepo(RoomReposity.class).getLimitGameLv(UserInfoManager.INSTANCE.getUserId())
                .subscribe((result) -> {
                    // postLimitGameLv turns the level limits into gameEnabledLiveData and the
                    // static thresholds.
                    postLimitGameLv(result);
                }, (throwable) -> {
                    throwable.printStackTrace();
                });
    }

    @SuppressLint("CheckResult")
    public void reportTask(String taskId) {
        getRepo(RoomReposity.class).taskReport(UserInfoManager.INSTANCE.getUserId(), taskId)
                .subscribe((result) -> {
                    // The task id comes from the call, not from the response, and is published
                    // once the report succeeds.
                    postTaskReport(taskId, result);
                }, (throwable) -> {
                    throwable.printStackTrace();
                });
    }
}
