/*
 * Backs the live room screen. Most public methods fire one repository request, and a private
 * handler posts the result into a matching LiveData that the activity observes. Requests are
 * fire-and-forget and their subscriptions are discarded. Most failures are only printed, but the
 * end-live and enter-model requests post null instead, so observers must treat null as failure; an
 * enter-model failure also shows a toast. The current user id comes from UserInfoManager rather
 * than from callers.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.room.listener.NewChatRoomView;

public class LiveRoomViewModel extends BaseViewModel {
    /**
     * Fed by loadSmallPlayUrl.
     */
    public MutableLiveData<PushUrlModel> pushUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<UinfoModelWrap> uinfoLiveData = new MutableLiveData<>();
    public MutableLiveData<String> destroyGroupLiveData = new MutableLiveData<>();
    public MutableLiveData<Switch> switchLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> countLiveData = new MutableLiveData<>();
    public MutableLiveData<PushUrlModel> linkPushUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<PushUrlModel> bigPlayUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> blackListLiveData = new MutableLiveData<>();
    public MutableLiveData<EntenModel> entenLiveData = new MutableLiveData<>();
    public MutableLiveData<IsRechargeModel> rechargeLiveData = new MutableLiveData<>();
    public MutableLiveData<EndLiveModel> endLiveData = new MutableLiveData<>();
    public LiveRoomViewModel(@NonNull Application application, @Nullable Bundle args) {
        super(application, args);
    }

    /**
     * Posting null lets the end-live observer react to failure as well as to success.
     */
    private  void  onEndLiveError(Throwable throwable) throws Exception{
        endLiveData.setValue(null);
        throwable.printStackTrace();
    }

    private void onLinkPushUrl(PushUrlModel pushUrlModel) throws Exception {
        linkPushUrlLiveData.setValue(pushUrlModel);
    }

    private void onSmallPlayUrl(PushUrlModel pushUrlModel) throws Exception {
        pushUrlLiveData.setValue(pushUrlModel);
    }

    /**
     * The response is tagged with the requested uid, so observers can tell whose info arrived when
     * several loads overlap.
     */
    private void onUinfo(String userId,UinfoModelWrap wrap) throws Exception {
        wrap.setUid(userId);
        uinfoLiveData.setValue(wrap);
    }
    private  void onEnten(EntenModel entenModel) throws Exception {
        entenLiveData.setValue(entenModel);
    }
    private  void onEntenError(Throwable throwable) throws Exception {
        entenLiveData.setValue(null);
        ToastUtil.show(AppCache.getContext(),throwable.getMessage());
        throwable.printStackTrace();
    }
    /**
     * Any non-zero count, negative ones included, counts as listed: countNum 0 posts false, and
     * countNum 3 posts true.
     */
    private  void  onBlackListResult(CommonListResult result) throws Exception {
        if(result.countNum==0){
            blackListLiveData.setValue(false);
        }else {
            //拉入黑名单
            blackListLiveData.setValue(true);
        }
    }

    private  void  onRecharge(IsRechargeModel rechargeModel) throws Exception {
        rechargeLiveData.setValue(rechargeModel);
    }
    private  void onSwitchState(Switch s) throws  Exception{
        switchLiveData.setValue(s);
    }
    /**
     * The response string is ignored; observers always receive the fixed value ok.
     */
    private void onDestroyGroup(String o) throws Exception{
        destroyGroupLiveData.setValue("ok");
    }
  private  void  onBigPlayUrl(PushUrlModel pushUrlModel) throws Exception {
        bigPlayUrlLiveData.setValue(pushUrlModel);
  }
    private  void onEndLive(EndLiveModel endLiveModel) throws Exception{
         endLiveData.setValue(endLiveModel);
    }

    /**
     * Posts straight to the LiveData without a request.
     */
    public void setCount(int count) {
        countLiveData.setValue(count);
    }
@SuppressLint("CheckResult")
    public void destroyGroup2() {
    // Uses the logged-in user's uid, not an id supplied by the caller.
    UserInfo liverInfo = UserInfoManager.INSTANCE.getUserInfo();
    getRepo(RoomReposity.class).destroyGroup(liverInfo.getUid()).subscribe(this::onDestroyGroup,throwable -> throwable.printStackTrace());
}
    @SuppressLint("CheckResult")
    public void reportEnterException(String uid, String liverId,String reason) {
        // Both outcomes are discarded, so callers get no confirmation that the report arrived.
        getRepo(RoomReposity.class).enterexception(liverId, uid, reason).subscribe(o -> { }, throwable -> throwable.printStackTrace());
    }
    @SuppressLint("CheckResult")
    public   void loadAllLiveRooms(NewChatRoomView newChatRoomView,String TYPE, int POSITION,LiveModel info) {


        // TYPE is normalised first: null and sjtj both become xx, and any other value passes
        // through unchanged. The result skips LiveData and goes straight to the given view,
        // together with POSITION and info.
        if(TYPE==null){
            TYPE="xx";
        }
        LogUtil.log("getAllLiveRoom--TYPE "+TYPE);
        if(TYPE.equals("sjtj")){
            TYPE="xx";
        }
        getRepo(RoomReposity.class).getAllLiveRoom(TYPE,"28","1",UserInfoManager.INSTANCE.getUserId()+"").subscribe(liveModelCommonListResult -> {
            newChatRoomView.onListLoaded(liveModelCommonListResult,POSITION,info);
        },throwable -> throwable.printStackTrace());
    }


    @SuppressLint("CheckResult")
    public void loadBigPlayUrl(String streamName, String liverRoomNo) {
        getRepo(RoomReposity.class).getBigPlayUrl(streamName,liverRoomNo,"muid").subscribe(this::onBigPlayUrl,throwable -> throwable.printStackTrace());
    }
    @SuppressLint("CheckResult")
    public void endLive(String streamName, String liverRoomNo) {
        getRepo(RoomReposity.class).liverEndLive(UserInfoManager.INSTANCE.getUserId(),streamName,liverRoomNo,"0","v1").subscribe(this::onEndLive,throwable -> onEndLiveError(throwable));
    }
    @SuppressLint("CheckResult")
    public void loadLinkPushUrl(String streamName, String liverRoomNo) {
        getRepo(RoomReposity.class).getLinkPushUrl(streamName,liverRoomNo,"0").subscribe(this::onLinkPushUrl,throwable -> throwable.printStackTrace());
    }
    @SuppressLint("CheckResult")
    public void quitRoom(String roomNumber) {
        getRepo(RoomReposity.class).getOutroom(UserInfoManager.INSTANCE.getUserId()+"",roomNumber).subscribe(o -> { }, throwable -> throwable.printStackTrace());
    }
    @SuppressLint("CheckResult")
    public void loadSmallPlayUrl(String liverId, String liverRoomNo) {
        getRepo(RoomReposity.class).getSmallPlayUrl(liverId,liverRoomNo,"suid").subscribe(this::onSmallPlayUrl,throwable -> throwable.printStackTrace());
    }
    @SuppressLint("CheckResult")
    public void loadUinfo(String uid) {
        // The lambda captures uid so the handler can stamp it on the response.
        getRepo(UserReposity.class).getUinfo(uid,UserInfoManager.INSTANCE.getUserId()).subscribe(info->onUinfo(uid,info),throwable -> throwable.printStackTrace());
    }
    @SuppressLint("CheckResult")
    public void loadEnten(String roomId) {
        // The room id fills both of the first two parameters.
        getRepo(LiveReposity.class).getEntenModel(roomId,roomId,"",UserInfoManager.INSTANCE.getUserId()).subscribe(this::onEnten,throwable -> onEntenError(throwable));
    }
    @SuppressLint("CheckResult")
    public void checkBlackList(String s) {
        // The same id fills the first two parameters; onBlackListResult turns the result into a
        // boolean.
        getRepo(RoomReposity.class).isInBlackList(s,s,"blacklist","search",UserInfoManager.INSTANCE.getUserId()+"","0").subscribe(this::onBlackListResult, throwable -> throwable.printStackTrace());
    }
    @SuppressLint("CheckResult")
    public void checkRecharge() {
        getRepo(RoomReposity.class).isRecharge(UserInfoManager.INSTANCE.getUserId()+"").subscribe(this::onRecharge, throwable -> throwable.printStackTrace());
    }
@SuppressLint("CheckResult")
    public void switchState2() {
        getRepo(RoomReposity.class).switchState("endOfPush",UserInfoManager.INSTANCE.getUserId()).subscribe(this::onSwitchState,throwable -> throwable.printStackTrace());
}


}
