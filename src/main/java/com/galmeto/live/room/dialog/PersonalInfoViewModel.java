/*
 * Sends user and room management requests for a personal info dialog: fetching a profile,
 * following, reporting, blacklisting, blocking, muting, banning, inviting to a guild and granting
 * admin rights. Each public method subscribes to a repository call and routes the outcome to a
 * private handler. Handlers either publish to one of the LiveData fields for the view to observe
 * or show a toast, and most error handlers toast the throwable's message. The returned
 * subscriptions are not kept here, so requests are not cancelled when the model goes away.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.InviteModel;
import com.galmeto.base.bean.ManagerModel;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.guild.GuildReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;

public class PersonalInfoViewModel extends BaseViewModel {
    MutableLiveData<UinfoModel> userInfoLiveData = new MutableLiveData<>();
    MutableLiveData<FollowResponse> followLiveData = new MutableLiveData<>();
    MutableLiveData<InviteModel> inviteLiveData = new MutableLiveData<>();
    MutableLiveData<String> reasonLiveData = new MutableLiveData<>();
    MutableLiveData<String> banMessageLiveData = new MutableLiveData<>();
    MutableLiveData<Object> groupManageLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> noSpeakLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> roomManagerLiveData = new MutableLiveData<>();
    MutableLiveData<Integer> blackListLiveData = new MutableLiveData<>();
    /**
     * Counts the blockOrUnblock requests made by this instance; each successful result publishes
     * the count as it stands when that result arrives.
     */
    int blockCount = 0;
    public PersonalInfoViewModel(@NonNull Application application) {
        super(application);
    }

    private void onInviteSuccess(InviteModel model) throws Exception {
        inviteLiveData.setValue(model);
    }

    private void onInviteError(Throwable throwable) throws Exception {
        // Publishes null so observers can tell that the invite failed; the error itself is
        // discarded.
        inviteLiveData.setValue(null);
    }
    private void onGroupManageSuccess(Object result) throws Exception {
        groupManageLiveData.setValue(result);
    }
    private void onGroupManageError(Throwable throwable) throws Exception {
        ToastUtil.showToast(getApplication(), throwable.getMessage());
    }
    /**
     * Publishes the flag the caller chose, not anything read from the server result.
     */
    private void onNoSpeakSuccess(boolean value, Object result) throws Exception {
        noSpeakLiveData.setValue(value);
    }

    private void onNoSpeakError(Throwable throwable) throws Exception {
        ToastUtil.showToast(getApplication(), throwable.getMessage());
    }
    private void onReportSuccess(Object result) throws Exception {
        ToastUtil.showToast(getApplication(), getApplication().getString( R.string.dialog_report_success));
    }

    private void onReportError(Throwable throwable) throws Exception {
        ToastUtil.showToast(getApplication(), throwable.getMessage());
    }

    private void onFollowSuccess(FollowResponse model) throws Exception {
        followLiveData.setValue(model);
    }

    private void onBanSuccess(Object model) throws Exception {
        // The fixed message is published whatever the server returned.
        banMessageLiveData.setValue("封号成功");
    }

    private void onNoLoginError(Throwable throwable) throws Exception {
        ToastUtil.showToast(getApplication(), throwable.getMessage());
    }

    private void onSpeakBanSuccess(String msg, Object result) throws Exception {
        // Echoes the reason the caller sent, so observers can show it.
        reasonLiveData.setValue(msg);
    }

    private void onSpeakBanError(Throwable throwable) throws Exception {
        ToastUtil.showToast(getApplication(), throwable.getMessage());
    }

    private void onBlackListAdded(Object result) throws Exception {
        ToastUtil.showToast(getApplication(),getApplication().getString(R.string.tips_add_blackList));
    }

    private void onBlackListError(Throwable throwable) throws Exception {
        ToastUtil.showToast(getApplication(), throwable.getMessage());
    }

    private void onAddManagerSuccess(ManagerModel model) throws Exception {
        ToastUtil.showToastRes(getApplication(), R.string.set_roommanager_success);
    }
    private void onAddManagerError(Throwable throwable) throws Exception {
        ToastUtil.showToast(getApplication(), throwable.getMessage());
    }
    private void onBlockResult(String command, Object result) throws Exception {
        // The count is read when the result arrives, so it can include requests sent after this
        // one.
        blackListLiveData.setValue(blockCount);
        if ("add".equals(command)) {
            ToastUtil.showToast(getApplication(), AppCache.getContext().getString(R.string.block_live_success));
        } else {
            ToastUtil.showToast(getApplication(), AppCache.getContext().getString(R.string.remove_success));
        }
    }

    private void onBlockError(Throwable throwable) throws Exception {
        ToastUtil.showToast(getApplication(), throwable.getMessage());
    }

    private void onRoomManagerChecked(Object result) throws Exception {
        // Any successful response counts as manager and any error counts as not manager; the
        // response body is not inspected.
        roomManagerLiveData.setValue(true);
    }

    private void onRoomManagerError(Throwable throwable) throws Exception {
        roomManagerLiveData.setValue(false);
    }

    private void onRoomUserInfo(UinfoModel model) throws Exception {
        userInfoLiveData.setValue(model);
    }
    @SuppressLint("CheckResult")
    public void addToBlackList(int flag, String targetId, String nickname) {
        // parseInt throws NumberFormatException for a non-numeric targetId before any request is
        // sent.
        getRepo(UserReposity.class).optionBlackList(flag, Integer.parseInt(targetId), nickname).subscribe(
                this::onBlackListAdded, this::onBlackListError);
    }

    @SuppressLint("CheckResult")
    public void addGroupAdmin(int role, String groupId) {
        // An empty groupId sends nothing and gives no feedback.
        if (groupId.isEmpty()) {
            return;
        }
        getRepo(UserReposity.class)
                .addGroupadmin(""+UserInfoManager.INSTANCE.getUserId(), groupId, role, "add").subscribe(
                this::onAddManagerSuccess,this::onAddManagerError);
    }

    @SuppressLint("CheckResult")
    public void addNoWords(String anchorId, String words) {
        // Uses the same group-manage call as manageGroup, with list "nowords" and action "add";
        // the current user's uid fills the user slot, and the slot that manageGroup fills with
        // adminId receives the fixed "1".
        getRepo(RoomReposity.class)
                .getGroupManage(anchorId, UserInfoManager.INSTANCE.getUserInfo().getUid(), "nowords", "add", words, "1").subscribe(
                this::onGroupManageSuccess, this::onGroupManageError);
    }

    @SuppressLint("CheckResult")
    public void blockOrUnblock(String anchorId, String targetId, String command) {
        // Incremented before sending, so failed requests are counted too.
        blockCount++;
        getRepo(UserReposity.class).blockOrUnBlock(anchorId, targetId, command).subscribe(
                result -> onBlockResult(command, result), this::onBlockError);
    }

    @SuppressLint("CheckResult")
    public void manageGroup(String adminId, String anchorId, String userId, int type,
                            int action, String words, boolean blocked) {
        // Type 1 selects the blacklist; every other value selects the mute list.
        String listType = type == 1 ? "blacklist" : "nowords";
        final String actionType;
        // Example: type 1 with action 2 requests "del" on "blacklist"; any action outside 1 to 3,
        // such as 0, becomes "search".
        switch (action) {
            case 1:
                actionType = "add";
                break;
            case 2:
                actionType = "del";
                break;
            case 3:
                actionType = "get";
                break;

            default:
                actionType = "search";
                break;
        }
        getRepo(RoomReposity.class)
                .getGroupManage(anchorId, userId, listType, actionType, words, adminId).subscribe(
                result -> onNoSpeakSuccess(blocked, result), this::onNoSpeakError);
    }

    @SuppressLint("CheckResult")
    public void checkRoomManager(String anchorId, String targetId) {
        // isRoomManager takes the target first and the anchor second, the reverse of this method's
        // parameters.
        getRepo(RoomReposity.class).isRoomManager(targetId, anchorId).subscribe(
                this::onRoomManagerChecked, this::onRoomManagerError);
    }

    @SuppressLint("CheckResult")
    public void reportUser3(int action, String targetId, String reason) {
        // Success shows a fixed toast rather than any message from the server.
        getRepo(UserReposity.class).reportUser(action, Integer.parseInt(targetId), reason, "true")
                .subscribe(this::onReportSuccess, this::onReportError);
    }

    @SuppressLint("CheckResult")
    public void loadRoomUserInfo(String anchorId, String userId) {
        // Errors are only printed, so userInfoLiveData keeps its previous value on failure.
        getRepo(UserReposity.class).getRoomUserInfo(anchorId, UserInfoManager.INSTANCE.getUserId(), userId)
        .subscribe(this::onRoomUserInfo, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    public void followUser3(String targetId, String streamName) {
        // Failures are only printed; followLiveData changes only on success.
        getRepo(UserReposity.class).followUser(UserInfoManager.INSTANCE.getUserId(), targetId, streamName, "")
                .subscribe(this::onFollowSuccess, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    public void inviteOrganize2(int oid, String roomId) {
        // A non-numeric roomId makes parseInt throw before the request is sent.
        getRepo(GuildReposity.class).inviteOrganize(oid, Integer.parseInt(roomId)).subscribe(
                this::onInviteSuccess, this::onInviteError);
    }

    @SuppressLint("CheckResult")
    public void setNoLogin(String id, String roomId) {
        // setnologin takes the room first and the id second, the reverse of this method's
        // parameters.
        getRepo(RoomReposity.class).setnologin(roomId, id).subscribe(
                this::onBanSuccess, this::onNoLoginError);
    }

    @SuppressLint("CheckResult")
    public void setNoSpeaking(String id, String roomId, String adminId, String reason, String btime) {
        getRepo(RoomReposity.class)
                .setnospeaking(id, roomId, adminId, reason, btime).subscribe(
                result -> onSpeakBanSuccess(reason, result), this::onSpeakBanError);
    }

}
