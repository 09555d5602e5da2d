/*
 * Runs the anchor's side of a live room: setViewData injects roomId, builds the
 * RoomActivityPresenter that drives pushing and playback, and asks the chat room manager to create
 * the room's group. A successful create result in RoomMsgListener sets liveStarted and loads entry
 * data into the room fragment, using the liveModel and streamId that onStartLive stored earlier.
 * Link-mic requests pass through a dialog and a block set; PK invitations, sent or received, pass
 * through TCPKMessageMgr and a server stream mix whose outcome attaches or resets the opponent's
 * video. Back, the close button and confirmed dialogs all end in closeRoom.
 */
package com.galmeto.live.room.LiverActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.prouter.PRouter;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionHelper;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.base.constants.RouterConstant;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.NetworkUtils;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.UploadPointManager;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.RecevLinkDialog;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.LiverActivityInterface;
import com.galmeto.live.room.pk.ReceivePKDialogFragment;
import com.galmeto.live.room.pk.StartPKDialogFragment;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.TCVideoView;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.rtmp.TXLivePusher;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

/**
 * Opened through its router path; the required roomId extra is injected in setViewData. The
 * activity also acts as the prepare fragment's push listener, a LiverActivityInterface and the
 * listener registered on TCPKMessageMgr.
 */
@Route(
        path = "/liveroom/LiverLiveRoomActivity"
)
public class LiverLiveRoomActivity extends BaseLiveRoomActivity<LiveRoomViewModel> implements LivePrepareFragment.PushListener, LiverActivityInterface, TCPKMessageMgr.TCPKListener {

    /**
     * Must be numeric, because loadEntenModel parses it with Integer.valueOf, which throws
     * NumberFormatException otherwise. It also becomes liverId, the chat group id and the
     * presenter's room id.
     */
    @Autowired(
            required = true
    )
    @JvmField
    String roomId;
    /**
     * Small window for the link-mic guest's stream; startPlayback plays into it, and onDestroy
     * destroys it and sets it to null.
     */
    private TCVideoView smallVideoView;
    LiverLiveRoomFragment roomFragment;
    LinearLayout bigVideoLayout;
    LivePrepareFragment prepareFragment;
    private ImageView closeLinkMacView;
    private GLSurfaceView localView;
    RelativeLayout videoRootLayout;
    /**
     * Singleton PK messenger; setViewData registers this activity as its listener and onDestroy
     * clears it, so the singleton stops calling back into a destroyed activity.
     */
    TCPKMessageMgr pkMessageMgr;
    /**
     * Kept so that isPkInProgress, onPkEnded and onPkRefused can tell whether the incoming or
     * outgoing PK dialog is still on screen.
     */
    ReceivePKDialogFragment receivePkDialog;
    StartPKDialogFragment startPkDialog;
    /**
     * Plays the PK opponent's stream inside bigVideoLayout; setupLinkVideo replaces it on each
     * call and onLeaveRoom removes it.
     */
    TCVideoView linkVideoView;
    /**
     * Set by onStartLive(LiveModel, String); onRoomCreated needs it to load entry data, closeRoom
     * passes it to the end screen, and onGroupDeleted compares its avRoomId.
     */
    public LiveModel liveModel;
    public String streamId;
    /**
     * Uids whose link-mic requests are rejected without a dialog; filled when the anchor refuses
     * with a true flag, and kept only for this activity's lifetime.
     */
    private Set<String> blockedUids = new HashSet();
    /**
     * Becomes true once the chat group exists and false after a confirmed close; while it is
     * false, closeRoom finishes without asking.
     */
    public boolean liveStarted = false;

    public LiverLiveRoomActivity() {
    }

    /**
     * Error path of loadEntenModel: shows the throwable's message as a toast.
     */
    private void showErrorToast(Throwable throwable) throws Exception {
        ToastUtil.showMessage(this.getApplicationContext(), throwable.getMessage());
    }

    /**
     * Handles each pushUrlLiveData value: the play URL becomes the presenter's link-mic stream id
     * and is played in the small window, which showBigVideo makes visible on the main thread.
     */
    private void startPlayback(PushUrlModel model) {
        String content = model.getPlayUrl();
        this.showBigVideo();
        this.presenter.setLinkMicStreamId(content);
        this.presenter.playSmallWindow(content, this.smallVideoView);
    }

    private void onLinkRequest(UinfoModelWrap uinfoModel) {
        this.showLinkRequestDialog(uinfoModel);
    }

    /**
     * The event text is unused; every emission of destroyGroupLiveData makes the presenter join
     * link-mic again for this room with the current user's id, as onStartLive does.
     */
    private void handleUserIdEvent(String event) {
        this.presenter.handleLinkMicJoin(this.roomId, UserInfoManager.INSTANCE.getUserId() + "");
    }

    /**
     * The switch value decides whether the presenter shows its push-error dialog.
     */
    private void handleSwitch(Switch switchs) {
        this.presenter.setShowPushErrorDialog(switchs.isSwitchs());
    }

    /**
     * Success path of sendPKRequest: shows the waiting dialog and sends the PK start message to
     * the chosen anchor. The address sent is the anchor's last push URL with each "lkpush"
     * replaced by "lkplay", so a URL ending in /lkpush/room1 is sent ending in /lkplay/room1.
     */
    private void showStartPkDialog(PKLiveAnchorBean item, Object response) throws Exception {
        this.startPkDialog = new StartPKDialogFragment();
        this.startPkDialog.setAnchor(item);
        this.startPkDialog.show(this.getSupportFragmentManager());
        String uid = RoomActivityPresenter.lastPushUrl.replace("lkpush", "lkplay");
        TCPKMessageMgr.getInstance().sendPkStart(item.getUid(), uid);
    }

    /**
     * Reads the result from the text of element 1 of the response, so the list needs at least two
     * entries. Text containing "code=0", which "code=0.0" also contains, counts as success and
     * attaches the opponent's stream through setupLinkVideo. Any other text shows a mix-failure
     * toast, sets the fragment's PK state to (null, 0, 0) and asks the server to end the PK with
     * "0" for the current user and this uid.
     */
    private void onMixStreamResult(String pushUrl, String uid, List response) throws Exception {
        String message = response.get(1).toString();
        if (!message.contains("code=0.0") && !message.contains("code=0")) {
            ToastUtil.showMessage(AppCache.getContext(), "混流失败 ");
            this.roomFragment.updatePkState(null, 0, 0);
            ReposityManager.getInstance().obtainReposity(RoomReposity.class).endPKRequest(UserInfoManager.INSTANCE.getUserInfo().getUid(), "0", uid).subscribe();
        } else {
            LogUtil.debug("混流成功");
            this.setupLinkVideo(pushUrl);
        }
    }

    /**
     * The mix request failed outright: same cleanup as a failed result in onMixStreamResult, but
     * the toast shows the throwable's message.
     */
    private void onMixStreamError(String uid, Throwable throwable) throws Exception {
        ToastUtil.showMessage(AppCache.getContext(), throwable.getMessage());
        this.roomFragment.updatePkState(null, 0, 0);
        ReposityManager.getInstance().obtainReposity(RoomReposity.class).endPKRequest(UserInfoManager.INSTANCE.getUserInfo().getUid(), "0", uid).subscribe();
    }

    /**
     * Runs once the group is created; onRoomClosed here only makes the close button visible.
     * roomId fills three of the request's arguments and, parsed as an int, the fourth; a loaded
     * EntenModel goes to onEntenModelLoaded together with liveInfo.
     */
    @SuppressLint({"CheckResult"})
    private void loadEntenModel(LiveModel liveInfo) {
        this.onRoomClosed();
        LiveReposity repo = ReposityManager.getInstance().obtainReposity(LiveReposity.class);
        repo.getEntenModel(this.roomId, this.roomId, this.streamId, Integer.valueOf(this.roomId)).subscribe((it) -> {
            this.onEntenModelLoaded(liveInfo, it);
        }, (it) -> {
            this.showErrorToast(it);
        });
    }

    /**
     * Makes bigVideoLayout, which holds the PK video, visible (0 is View.VISIBLE).
     */
    private void showSmallVideo() {
        this.bigVideoLayout.setVisibility(0);
    }

    /**
     * Skipped while the activity is finishing. The dialog has no cancel button, and its Sure,
     * wired in setViewData, calls closeRoom(true).
     */
    private void showPushErrorDialog() {
        if (!this.isFinishing()) {
            this.dialog.setTitle("直播提示");
            this.dialog.setMessage("推流异常，直播已结束！请更换一个稳定的网络环境再尝试开播！");
            this.dialog.hideCancel();
            this.dialog.show();
        }
    }

    /**
     * Opens the PK panel, reinitialises the pusher with true (onLeaveRoom later passes false),
     * then asks the server to start mixing this room with uid. The mix outcome decides whether
     * pushUrl is played as the opponent's stream or the PK is rolled back. Both callers pass true
     * for isAnchor and isInitiator, which only reach showPkFragment.
     */
    @SuppressLint({"CheckResult"})
    private void startPk(String pushUrl, String uid, boolean isAnchor, boolean isInitiator) {
        this.roomFragment.setFootTabBadge(2);
        this.roomFragment.showPkFragment(this.roomId, uid, true, isAnchor, isInitiator, null);
        this.presenter.initPusher(true);
        ReposityManager.getInstance().obtainReposity(RoomReposity.class).mixpkstream("start", this.roomId, uid, 1).subscribe((list) -> {
            this.onMixStreamResult(pushUrl, uid, list);
        }, (it) -> {
            this.onMixStreamError(uid, it);
        });
    }

    /**
     * Any previous opponent view is removed first so that repeated PKs do not stack views. The new
     * view is half the screen wide and 4:3 tall: on a 1080 px wide screen that gives width 540 and
     * height (int)(540 × 1.3333334) = 720, with a 100 dp top margin. The same params are set on
     * videoRootLayout, which onLeaveRoom restores to full size; the presenter then prepares the PK
     * player and plays pushUrl.
     */
    private void setupLinkVideo(String pushUrl) {
        TCVideoView video = this.linkVideoView;
        if (video != null) {
            this.bigVideoLayout.removeView(video);
        }

        this.linkVideoView = new TCVideoView(this);
        this.linkVideoView.setBackgroundColor(0xFFFFFF);
        int bigVideoWidth = ScreenUtils.getScreenW(this) / 2;
        float heightRatio = 1.3333334F;
        int fourThreeHeight = (int)((float)bigVideoWidth * heightRatio);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bigVideoWidth, fourThreeHeight);
        int marginTop = ScreenUtils.dip2px(this, 100.0F);
        layoutParams.topMargin = marginTop;
        this.videoRootLayout.setLayoutParams(layoutParams);
        this.bigVideoLayout.addView(this.linkVideoView, layoutParams);
        this.presenter.initPkPlayer(this.linkVideoView);
        this.presenter.playPkStream(this.linkVideoView, pushUrl);
    }

    private void hideBigVideo() {
        this.bigVideoLayout.setVisibility(4);
    }

    /**
     * A PK counts as running while either PK dialog is resumed, or else when the room fragment
     * reports its PK control as resumed; onPkStart refuses new invitations while this is true.
     */
    private boolean isPkInProgress() {
        if (this.startPkDialog != null && this.startPkDialog.isResumed()) {
            return true;
        } else {
            return this.receivePkDialog == null || !this.receivePkDialog.isResumed() ? this.roomFragment.isPkControlResumed()  : true;
        }
    }

    /**
     * Does nothing if roomFragment is null. The contains check stops the fragment being added
     * twice when entry data loads again. With two or more pages, page index 1 is selected.
     */
    private void onEntenModelLoaded(LiveModel liveInfo, EntenModel entenInfo) throws Exception {
        if (this.roomFragment != null) {
            if (!this.fragments.contains(this.roomFragment)) {
                this.fragments.add(this.roomFragment);
            }

            this.roomFragment.setRoomData(liveInfo, entenInfo);
            this.pagerAdapter.notifyDataSetChanged();
            if (this.fragments.size() > 1) {
                this.viewPager.setCurrentItem(1);
            }

        }
    }

    /**
     * The flag goes straight to the presenter as the pusher's mute state.
     */
    @Override
    public void setLiving(boolean isMuted) {
        this.presenter.setPusherMute(isMuted);
    }

    /**
     * Dismisses the waiting dialog from showStartPkDialog if it is showing, then starts the PK
     * with pushUrl as the opponent's stream.
     */
    @Override
    public void onPlayUrlChanged(String uid, String pushUrl) {
        if (this.startPkDialog != null && this.startPkDialog.isResumed()) {
            this.startPkDialog.dismiss();
        }

        this.startPk(pushUrl, uid, true, true);
    }

    /**
     * Reverses setupLinkVideo: the opponent view is destroyed and removed, the PK player is
     * stopped, the video root goes back to MATCH_PARENT (-1) in both directions, and the pusher is
     * reinitialised with false.
     */
    @Override
    public void onLeaveRoom() {
        if (this.linkVideoView != null) {
            this.linkVideoView.onDestroy();
            this.bigVideoLayout.removeView(this.linkVideoView);
        }

        this.presenter.stopPkPlayer();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.videoRootLayout.setLayoutParams(layoutParams);
        this.presenter.initPusher(false);
    }

    @Override
    public void showEndLive(String roomId, EndLiveModel liveInfo, Chronometer chronometer) {
        // With complete end data, closing is posted to the main thread through closeRoom(true).
        // Otherwise the live is exited and finished directly.
        if (this.liveModel != null && liveInfo != null && chronometer != null && !TextUtils.isEmpty(roomId)) {
            MainThreadHelper.post(new Runnable() {
               @Override
               public void run() {
                   LiverLiveRoomActivity.this.closeRoom(true);
                   LiverLiveRoomActivity.this.finish();
               }
            });
        } else {
            this.presenter.exitLive();
            this.finish();
        }
    }

    @Override
    public void onRoomInit() {
        // 8 is View.GONE; the close button stays hidden until onRoomClosed shows it.
        this.button.setVisibility(8);
    }

    @Override
    public void onStreamUrl(String strUrl) {
        this.presenter.startPush(strUrl);
    }

    @Override
    public void onStartLive() {
        this.onPkEndedEmpty();
    }

    @Override
    public void onLiveStarted() {
        this.showPushErrorDialog();
    }

    /**
     * Stores the model and stream id that onRoomCreated and loadEntenModel need; if the group is
     * created before this runs, onRoomCreated only shows an empty-room-data toast.
     */
    @Override
    public void onStartLive(LiveModel liveInfo, String streamUrl) {
        this.presenter.handleLinkMicJoin(this.roomId, UserInfoManager.INSTANCE.getUserId() + "");
        this.liveModel = liveInfo;
        this.streamId = streamUrl;
    }

    /**
     * false asks for confirmation, whose Sure re-enters with true. true ends any running PK,
     * exits the live, clears liveStarted and finishes. Before the live starts, both values just
     * finish.
     */
    @Override
    public void closeRoom(boolean confirmed) {
        if (this.liveStarted) {
            if (!confirmed) {
                CustomDialog dialog = new CustomDialog(this);
                dialog.setMessage(AppCache.getContext().getResources().getString(R.string.sure_close_room));
                dialog.setTitle(AppCache.getContext().getResources().getString(R.string.close_live));
                dialog.setClickListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onSure() {
                        LiverLiveRoomActivity.this.closeRoom(true);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            } else {
                // endPkIfRunning runs before exitLive; clearing liveStarted makes any later
                // closeRoom call only finish.
                this.roomFragment.endPkIfRunning();
                this.presenter.exitLive();
                this.liveStarted = false;
                // The end screen ends the live on the server and shows its summary.
                PRouter.navigate(this, ARouter.getInstance().build(RouterConstant.Room.EndLiveRoom).withParcelable("liveModel", this.liveModel)
                        .withString("watchCount", this.roomFragment.getRoomId() + "").withString("liveSpanTime", this.roomFragment.getHeadTitle()));
                this.finish();
            }
        } else {
            this.finish();
        }

    }

    /**
     * msg is compared as a group id. Only custom-info system elements from the big group reach the
     * room fragment, with their user data decoded as UTF-8; the message's element must be a
     * TIMGroupSystemElem, or the cast throws.
     */
    @Override
    public void onGroupSystemMsg(IMMessage message, String msg) {
        if (msg.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            if (this.roomFragment != null && TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ((TIMGroupSystemElem)message.getTimElem()).getSubtype()) {
                try {
                    String data = new String(((TIMGroupSystemElem)message.getTimElem()).getUserData(), "UTF-8");
                    this.roomFragment.forwardRoomMessage(data, msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.equals(GuildInfoManager.INSTANCE.getGroupId())) {
            ;
        }

    }

    @Override
    public void onPkEnd(ServicePkEndBean bean) {
        this.roomFragment.onPkEnd(bean);
    }

    @Override
    public void onBeautyToggled() {
        this.onPkResetEmpty();
    }

    /**
     * Returns the inherited living flag, which onRoomCreated sets from liveModel.isSecret().
     */
    @Override
    public boolean isLiving() {
        return this.living;
    }

    public void onRestoreState(Bundle savedInstance) {
        this.roomFragment.updateNetSpeed(savedInstance);
    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return this.chatRoomMgr;
    }

    /**
     * Shows the close-link button only while the presenter reports an active link-mic.
     */
    public void showCloseLinkIfAllowed() {
        if (this.closeLinkMacView != null && this.presenter.isLinkingMic()) {
            this.closeLinkMacView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A blocked uid is rejected at once, with no dialog. Otherwise the presenter prepares link-mic
     * on the small window before the dialog appears. Refusing always rejects this request and, if
     * the dialog hands back Boolean true, also adds the uid to blockedUids; accepting passes the
     * uid to acceptLinkRequest; dismissing does nothing.
     */
    public void showLinkRequestDialog(final UinfoModelWrap userInfo) {
        if (this.blockedUids.contains(userInfo.getUid())) {
            this.presenter.rejectLinkRequestOnce(userInfo.getUid());
            LogUtil.debug("黑名單連麥");
        } else {
            this.presenter.initLinkMic(this.smallVideoView);
            final BaseDialogFragment linkDialog = RecevLinkDialog.Companion.create(userInfo);
            linkDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object bean) {
                    if (bean instanceof Boolean && (Boolean)bean) {
                        LiverLiveRoomActivity.this.blockedUids.add(userInfo.getUid());
                    }

                    LiverLiveRoomActivity.this.presenter.rejectLinkRequestOnce(userInfo.getUid());
                }

                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object bean) {
                    LiverLiveRoomActivity.this.presenter.acceptLinkRequest(userInfo.getUid());
                }

                @Override
                public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object bean) {
                }
            });
            linkDialog.show(this.getSupportFM());
        }

    }

    /**
     * Invitation from another anchor. While a PK is in progress it is refused twice over: to the
     * server, with arguments 2 and 0, and by an IM message. Otherwise the incoming dialog is
     * shown, and confirming starts the PK with playUrl as the opponent's stream.
     */
    @Override
    public void onPkStart(String uid, String name, String pkAvatarUrl, final String playUrl) {
        if (this.isPkInProgress()) {
            ReposityManager.getInstance().obtainReposity(RoomReposity.class).receivePKRequest(uid, UserInfoManager.INSTANCE.getUserId() + "", 2, 0).subscribe();
            this.pkMessageMgr.sendPkRefuse(uid, "对方当前正在PK中");
        } else {
            this.receivePkDialog = new ReceivePKDialogFragment();
            this.receivePkDialog.setCallBack(new ReceivePKDialogFragment.CallBack() {
               @Override
               public void onConfirmed() {
                   LiverLiveRoomActivity.this.startPk(playUrl, uid, true, true);
               }
            });
            this.receivePkDialog.setData(uid, name, pkAvatarUrl);
            this.receivePkDialog.show(this.getSupportFragmentManager());
        }

    }

    @Override
    public void hideInput() {
        this.onPkResetEmpty();
    }

    /**
     * Runs on the main thread through MainThreadHelper: shows the close-link button if a link-mic
     * is active, then makes the small window visible.
     */
    public void showBigVideo() {
        MainThreadHelper.post(new Runnable() {
           @Override
           public void run() {
               LiverLiveRoomActivity.this.showCloseLinkIfAllowed();
               LiverLiveRoomActivity.this.smallVideoView.setVisibility(View.VISIBLE);
           }
        });
    }

    public void onCloseLinkMac() {
        this.presenter.stopLinkMic(true);
    }

    /**
     * Invitation that this anchor sends. Picking oneself shows a toast and sends nothing.
     * Otherwise the PK request goes to the server; on success showStartPkDialog shows the waiting
     * dialog and messages the target, and an error shows its message.
     */
    @Override
    public void onPkStart(PKLiveAnchorBean anchorItem) {
        if (anchorItem.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            ToastUtil.showMessageRes(AppCache.getContext(), R.string.can_not_pk_toself);
        } else {
            ReposityManager.getInstance().obtainReposity(RoomReposity.class).sendPKRequest(this.roomId, anchorItem.getUid()).subscribe((it) -> {
                this.showStartPkDialog(anchorItem, it);
            }, (it) -> {
                ToastUtil.showMessage(AppCache.getContext(), it.getMessage());
            });
        }
    }

    @Override
    public void onRootTapped() {
        this.onPkEndedEmpty();
    }

    @Override
    public void onLiveFinished() {
        this.hideCloseLinkButton();
    }

    @Override
    public void onPkFinished() {
        this.showCloseLinkIfAllowed();
    }

    /**
     * Marks the user as living globally; onDestroy clears the flag again. setViewData also assigns
     * roomFragment, through newInstance(roomId). The location permission request passes no
     * callback, so its result is not handled here.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        UserInfoManager.INSTANCE.setLiving(true);
        this.roomFragment = new LiverLiveRoomFragment();
        this.viewPager = (ViewPager)this.findViewById(R.id.viewPagerRoom);
        this.smallVideoView = (TCVideoView)this.findViewById(R.id.small_video_view);
        this.closeLinkMacView = (ImageView)this.findViewById(R.id.ivCloseLinkMac);
        this.bigVideoLayout = (LinearLayout)this.findViewById(R.id.rl_big_video);
        this.videoRootLayout = (RelativeLayout)this.findViewById(R.id.rlVideoRoot);
        this.localView = (GLSurfaceView)this.findViewById(R.id.local_view);
        this.prepareFragment = (LivePrepareFragment)this.getSupportFragmentManager().findFragmentById(R.id.fmPrepareFragment);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.button = (Button)this.findViewById(R.id.btn_Close);
        this.button.setOnClickListener(this);
        this.button.setVisibility(View.GONE);
        this.closeLinkMacView.setOnClickListener(this);
        new PermissionHelper(this).request(android.Manifest.permission.ACCESS_FINE_LOCATION, null);
    }

    @Override
    public void onPkRefused(String uid, String message) {
        // Acts only while the outgoing PK dialog is on screen: shows the refusal text and closes
        // the dialog.
        if (this.startPkDialog != null && this.startPkDialog.isResumed()) {
            ToastUtil.showMessage(AppCache.getContext(), message);
            this.startPkDialog.dismiss();
        }

    }

    /**
     * Shows the close button; onRoomCreated and loadEntenModel both call this.
     */
    @Override
    public void onRoomClosed() {
        this.button.setVisibility(View.VISIBLE);
    }

    /**
     * Each view-model stream goes to a handler bound to this activity's lifecycle; countLiveData
     * values go to the presenter's video quality handling.
     */
    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        this.viewModel.pushUrlLiveData.observe(this, (it) -> this.startPlayback(it));
        this.viewModel.uinfoLiveData.observe(this, (it) -> this.onLinkRequest(it));
        this.viewModel.destroyGroupLiveData.observe(this, (it) -> this.handleUserIdEvent(it));
        this.viewModel.switchLiveData.observe(this, (it) -> this.handleSwitch(it));
        this.viewModel.countLiveData.observe(this, (it) -> this.presenter.onVideoQualityChanged(it));
    }

    /**
     * Request code 101 goes to the room fragment, if one exists; every other code goes to the
     * prepare fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (this.roomFragment != null) {
                this.roomFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            this.prepareFragment.handleLiverDialogResult(requestCode, resultCode, data);
        }

    }

    /**
     * The close-link icon stops the link-mic, and the close button asks for confirmation through
     * closeRoom(false).
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == this.closeLinkMacView) {
            this.onCloseLinkMac();
        } else if (v == this.button) {
            this.closeRoom(false);
        }

    }

    /**
     * Clears the global living flag set in initView, destroys both video views, releases the
     * presenter and detaches from the PK singleton; views and presenter are set to null once
     * released.
     */
    @Override
    protected void onDestroy() {
        UserInfoManager.INSTANCE.setLiving(false);
        super.onDestroy();
        if (this.smallVideoView != null) {
            this.smallVideoView.onDestroy();
            this.smallVideoView = null;
        }

        if (this.linkVideoView != null) {
            this.linkVideoView.onDestroy();
            this.linkVideoView = null;
        }

        if (this.presenter != null) {
            this.presenter.releaseAll();
            this.presenter = null;
        }

        if (this.pkMessageMgr != null) {
            this.pkMessageMgr.setListener(null);
        }

        this.liveModel = null;
    }

    /**
     * 4 is KeyEvent.KEYCODE_BACK. The key is consumed and routed into closeRoom(false), so Back
     * asks for confirmation once the live has started.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            this.closeRoom(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pauses everything the presenter holds, together with the small window; onResume resumes both
     * in the same order.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.presenter.pauseAll();
        if (this.smallVideoView != null) {
            this.smallVideoView.onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.presenter.resumeAll();
        if (this.smallVideoView != null) {
            this.smallVideoView.onResume();
        }

    }

    @Override
    public void onBackPressed() {
        this.closeRoom(false);
    }

    /**
     * uid is compared as a group id: only messages of the guild group reach the room fragment.
     */
    @Override
    public void receiveGroupMsg(IMMessage msg, String uid) {
        if (uid.equals(GuildInfoManager.INSTANCE.getGroupId()) && this.roomFragment != null) {
            this.roomFragment.onGroupMessage(msg);
        }

    }

    @Override
    public void receivePrivateMsg(IMMessage msg) {
        if (this.roomFragment != null) {
            this.roomFragment.onCustomMessage(msg);
        }

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_liver_live_room;
    }

    @Override
    public void onResume2() {
        // Leaves the presenter's room, then stops the link-mic with true.
        this.presenter.exitRoom();
        this.presenter.stopLinkMic(true);
    }

    /**
     * Every later step reads roomId, so injection must run first; liverId and pkMessageMgr are set
     * before the base class's setViewData. The room group is then created with RoomMsgListener,
     * whose onCreateGroupResult continues the start. The shared dialog's Sure closes the room,
     * which covers both the push-error and group-dismissed prompts. The presenter starts with its
     * pusher initialised with false, and this activity becomes the PK listener.
     */
    @Override
    protected void setViewData(Bundle savedInstance) {
        ARouter.getInstance().inject(this);
        this.liverId = this.roomId;
        this.pkMessageMgr = TCPKMessageMgr.getInstance();
        super.setViewData(savedInstance);
        this.roomFragment = LiverLiveRoomFragment.newInstance(this.roomId);
        this.prepareFragment.setAvRoomId(this.roomId);
        this.chatRoomMgr.createRoom(new RoomMsgListener(), this.roomId);
        this.dialog.setClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onSure() {
                LiverLiveRoomActivity.this.closeRoom(true);
            }

            @Override
            public void onCancel() {
            }
        });
        this.presenter = new RoomActivityPresenter(this, new RoomViewImpl(), this.chatRoomMgr, this.roomId, 0);
        this.presenter.initPusher(false);
        this.pkMessageMgr.setListener(this);
        this.viewModel.switchState2();
    }

    public void takeSnapshot(TXLivePusher.ITXSnapshotListener listener) {
        this.presenter.takeSnapshot(listener);
    }

    public void hideCloseLinkButton() {
        if (this.closeLinkMacView != null) {
            this.closeLinkMacView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPkEnded(String uid) {
        // If the incoming PK dialog is on screen, shows the pk_cancel text and closes the dialog.
        if (this.receivePkDialog != null && this.receivePkDialog.isResumed()) {
            ToastUtil.showMessageRes(AppCache.getContext(), R.string.pk_cancel);
            this.receivePkDialog.dismiss();
        }

    }

    @Override
    public void onCameraToggled() {
    }

    @Override
    public void onRoomModelLoaded(LiveModel liveModel1) {
    }

    @Override
    public void onTimeUpdate(long time) {
    }

    public void onPkResetEmpty() {
    }

    @Override
    public void setPkMode(boolean pk) {
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void onRoomUpdated(LiveModel liveModel1) {
    }

    public void onPkEndedEmpty() {
    }

    @Override
    public void onMirrorChanged(boolean status) {
    }

    @Override
    public void onTimerTick() {
    }

    /**
     * Receives the chat room results for the group created in setViewData; the create-result
     * branches that touch the UI are posted to the main thread.
     */
    private class RoomMsgListener extends SimpleChatRoomImpl {

        /**
         * Marks the live as started and shows the close button; liveStarted is set even when
         * liveModel is missing. In that case only a toast appears and the room page is not filled
         * here.
         */
        private void onRoomCreated() {
            LiverLiveRoomActivity.this.liveStarted = true;
            LiverLiveRoomActivity.this.onRoomClosed();
            LiverLiveRoomActivity.this.onRoomClosed();
            if (LiverLiveRoomActivity.this.liveModel != null) {
                LiverLiveRoomActivity.this.living = LiverLiveRoomActivity.this.liveModel.isSecret();
                LiverLiveRoomActivity.this.loadEntenModel(LiverLiveRoomActivity.this.liveModel);
            } else {
                ToastUtil.showMessage(AppCache.getContext(), "房间数据为空");
            }

        }

        private void onRoomCreateFailed() {
            ToastUtil.showMessage(LiverLiveRoomActivity.this, "创建房间失败，请重新关闭应用后重试");
        }

        private void showRoomCreateError(int code, String msg) {
            ToastUtil.showMessage(LiverLiveRoomActivity.this, "创建房间失败，请重新关闭应用后重试\n" + code + msg);
        }

        @Override
        public void onGroupCustomInfo(String id, String content) {
            if (LiverLiveRoomActivity.this.roomFragment != null) {
                LiverLiveRoomActivity.this.roomFragment.forwardMessage(id, content);
            }

        }

        @Override
        public void onReceiveMsg(int groudid, String msgId, TIMUserProfile profile, String longconnMsg) {
            // Profile messages are forwarded only when longconnMsg equals this roomId.
            if (longconnMsg.equals(LiverLiveRoomActivity.this.roomId) && LiverLiveRoomActivity.this.roomFragment != null) {
                LiverLiveRoomActivity.this.roomFragment.dispatchIMProfileMessage(groudid, msgId, profile, longconnMsg);
            }

        }

        @Override
        public void onCreateGroupResult(int code, String msg) {
            // Every result is recorded, with status "1000" for code 0 and "500" otherwise, and the
            // log is uploaded before branching. Codes 0 and 10025 both count as created; 10021
            // asks the view model to destroy the group; 6014 shows the generic failure toast. Any
            // other code appends code and message, so code 7000 with "x" shows the text followed
            // by a new line and "7000x".
            if (code == 0) {
                UploadPointManager.INSTANCE.addEventInfo(false, NetworkUtils.getAPNType(AppCache.getContext()), 3, 0L, System.currentTimeMillis(), "1000", "code=" + code + "--msg=" + msg);
            } else {
                UploadPointManager.INSTANCE.addEventInfo(false, NetworkUtils.getAPNType(AppCache.getContext()), 3, 0L, System.currentTimeMillis(), "500", "code=" + code + "--msg=" + msg);
            }

            UploadPointManager.INSTANCE.upLoadCrashLog(false);
            if (code == 0 || code == 10025) {
                MainThreadHelper.post(() -> this.onRoomCreated());
            } else if (code == 10021) {
                LiverLiveRoomActivity.this.viewModel.destroyGroup2();
            } else if (code == 6014) {
                MainThreadHelper.post(() -> this.onRoomCreateFailed());
            } else {
                MainThreadHelper.post(() -> this.showRoomCreateError(code, msg));
            }

        }

        @Override
        public void onSendMsgResult(int input1, TIMMessage input2) {
            LiverLiveRoomActivity.this.onSendMsgResult(input1, input2);
        }

        @Override
        public void onGroupDeleted(String groupId, String uid) {
            LogUtil.debug("收到群解散消息--》" + groupId + "----" + uid);
            // This applies when no live model is set yet, or when the group matches its avRoomId.
            // Only a dismissal from "admin" shows the dialog, and Sure on that dialog closes the
            // room through closeRoom(true).
            if (LiverLiveRoomActivity.this.liveModel == null || groupId.equals(LiverLiveRoomActivity.this.liveModel.getAvRoomId())) {
                if (uid.equals("admin")) {
                    LiverLiveRoomActivity.this.dialog.hideCancel();
                    LiverLiveRoomActivity.this.dialog.setMessage(AppCache.getContext().getString(R.string.living_close));
                    LiverLiveRoomActivity.this.dialog.show();
                }
            }

        }

        @Override
        public void onConnectionStatus(int newCount) {
            // newCount reaches the fragment as its online count.
            if (LiverLiveRoomActivity.this.roomFragment != null) {
                LiverLiveRoomActivity.this.roomFragment.updateOnlineCount(newCount);
            }

        }
    }

    /**
     * Presenter view callbacks; the ones that show toasts, and onConnected, run their UI work
     * through MainThreadHelper.
     */
    private class RoomViewImpl extends NewChatRoomViewImpl {

        @Override
        public void onLoadStart() {
            LiverLiveRoomActivity.this.showSmallVideo();
        }

        @Override
        public void onClearMessages() {
            MainThreadHelper.post(new Runnable() {
               @Override
               public void run() {
                   Toast.makeText(LiverLiveRoomActivity.this.getApplicationContext(), LiverLiveRoomActivity.this.getString(R.string.toast_endlive_stop2), Toast.LENGTH_SHORT).show();
               }
            });
        }

        @Override
        public void onShowKeyboard() {
            LiverLiveRoomActivity.this.smallVideoView.setVisibility(View.GONE);
            LiverLiveRoomActivity.this.hideCloseLinkButton();
        }

        @Override
        public void onNoticeShow(String roomId) {
            // Asks the view model for the small play URL of the current user in the given room.
            LiverLiveRoomActivity.this.viewModel.loadSmallPlayUrl(UserInfoManager.INSTANCE.getUserId() + "", roomId);
        }

        @Override
        public void onError(String errMsg) {
            MainThreadHelper.post(new Runnable() {
               @Override
               public void run() {
                   Toast.makeText(LiverLiveRoomActivity.this.getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
               }
            });
        }

        @Override
        public void onConnected() {
            // On the main thread: hides the small window and the close-link button, shows
            // bigVideoLayout and shows the toast_linkmac_hostrefuse text.
            MainThreadHelper.post(new Runnable() {
               @Override
               public void run() {
                   LiverLiveRoomActivity.this.smallVideoView.setVisibility(View.GONE);
                   LiverLiveRoomActivity.this.showSmallVideo();
                   LiverLiveRoomActivity.this.hideCloseLinkButton();
                   Toast.makeText(LiverLiveRoomActivity.this.getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
               }
            });
        }

        @Override
        public void onRoomTitle(String title) {
            LiverLiveRoomActivity.this.viewModel.loadUinfo(title);
        }

        @Override
        public void onDisconnected() {
            // Shows the push-error dialog, whose Sure closes the room.
            LiverLiveRoomActivity.this.showPushErrorDialog();
        }

        public void onSendEmpty() {
        }

        public void onScrollEmpty() {
        }
    }
}
