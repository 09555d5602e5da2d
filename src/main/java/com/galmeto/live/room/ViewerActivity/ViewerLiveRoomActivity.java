/*
 * Viewer-side live room screen: the user swipes vertically through a list of live rooms, and the
 * current room's stream plays while the activity joins that room's chat group. One detached
 * containerLayout holds the players, cover and inner fragment pager. The page transformer moves it
 * into whichever page settles, and loadRoom then swaps liveModel and liverId, rejoins the chat
 * group and starts playback. After the first room, starting playback runs through the ViewModel
 * chain checkBlackList → handleBlackList → loadEnten → handleEnten → scheduleStartPlay. Presenter
 * callbacks arrive through RoomViewImpl, chat-group events through RoomMsgListener, and link-mic
 * and PK events reshape the video layout.
 */
package com.galmeto.live.room.ViewerActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.hw.ycshareelement.YcShareElement;
import com.hw.ycshareelement.transition.IShareElements;
import com.hw.ycshareelement.transition.ShareElementInfo;
import com.tortenex.cos.TortenexCosManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.ShareContentInfo;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.NetworkUtils;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.UploadPointManager;
import com.galmeto.base.widget.LoadingDialog;
import com.galmeto.im.IMManager;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.adapter.PagerAdapter;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.ToLinkMacDialog;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.CustomVerticalViewPager;
import com.galmeto.live.view.TCVideoView;
import com.galmeto.live.view.ViewerEndView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

/**
 * Callers navigate here by this path and must pass the liveModel and ROOM_LIST extras, which
 * setViewData reads through ARouter injection.
 */
@Route(path = "/liveroom/ViewerLiveRoomActivity")
public class ViewerLiveRoomActivity extends BaseLiveRoomActivity<LiveRoomViewModel> implements ViewerActivityInterface {
    /**
     * Used for the camera/microphone request and for the settings-screen result;
     * onRequestPermissionsResult compares against the literal 2, so the two values must stay
     * equal.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    public static final String IS_SECRET_KEY = "is_secret";
    /**
     * Both permissions are needed before a link-mic push URL is requested (see
     * requestCameraPermissions).
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * The room currently shown; loadRoom replaces it on each page switch and onDestroy sets it to
     * null.
     */
    @Autowired(required = true)
    @JvmField
    LiveModel liveModel;
    /**
     * Entry data whose isOnPKing flag selects the PK layout and PK fragment; handleEnten replaces
     * it for every room after the first.
     */
    @Autowired(required = false)
    @JvmField
    EntenModel entenModel;
    /**
     * Passed to every loadAllLiveRooms call to choose which list is fetched.
     */
    @Autowired(required = false)
    @JvmField
    String fromType = "zx";
    /**
     * Null until getEndView first inflates endViewStub.
     */
    ViewerEndView endView;
    private ViewStub endViewStub;
    ViewerLiveRoomFragment roomFragment;
    RoomViewImpl roomView;
    RoomMsgListener msgListener;
    CustomDialog switchRoomDialog;
    private RelativeLayout roomContainer;
    private RelativeLayout activityContent;
    private RelativeLayout containerLayout;
    private ImageView coverImage;
    /**
     * The pager's data, mutated in place by prepareRoomList, onListLoaded and onRoomModelLoaded;
     * when it holds more than three real rooms it is padded with a placeholder at each end.
     */
    @Autowired(name = "ROOM_LIST", required = true)
    @JvmField
    ArrayList<LiveModel> roomList;
    /**
     * Updated from onPageScrolled and compared with each page view's id in applyPageTransform.
     */
    private int currentIndex;
    private ImageView closeLinkMacView;
    private TCVideoView bigVideoView;
    private TCVideoView smallVideoView;
    CustomVerticalViewPager roomPager;
    PagerAdapter roomAdapter;
    LinearLayout bigVideoContainer;
    /**
     * Index of the room last loaded, -1 before any load; applyPageTransform loads only when the
     * settled page differs from it, so repeated transform calls for the same page do not reload.
     */
    private int loadedIndex = -1;
    /**
     * Set by startPlayRunnable and replayed by the retry button in onEmpty; if no stream URL
     * contains ".flv" it keeps its previous value.
     */
    public String flvUrl = null;
    /**
     * The first loadRoom call skips teardown and uses the entenModel from the intent; later calls
     * tear the old room down and go through the blacklist check.
     */
    boolean firstLoad = true;//切换是否是第一次加载房间
    /**
     * One dialog instance, guarded by isAdded in handleRecharge so it is never shown twice at
     * once.
     */
    private FirstChargeDialog firstChargeDialog = new FirstChargeDialog();

    /**
     * Posted with a 100 ms delay by scheduleStartPlay and removed at the start of loadRoom, so a
     * pending start for the previous room never fires after a switch.
     */
    Runnable startPlayRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("loadVideoAndChatRoom startPlay 2");
            if (liveModel != null && liveModel.getSteamurl() != null) {
                // A new player view is created on each run; loadRoom destroys the old one and
                // clears the container on later loads.
                bigVideoView = new TCVideoView(ViewerLiveRoomActivity.this);
                if (liveModel.getIs_robot() != 1) {
                    if (entenModel.isOnPKing()) {
                        // PK layout shows half the screen width at a 4:3 ratio; for example, a
                        // 1080 px wide screen gives 540 × 1.3333334 ≈ 720 px height, placed 100 dp
                        // from the top.
                        float h = ScreenUtils.getScreenW(ViewerLiveRoomActivity.this) / 2 * 1.3333334f;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) h);
                        params.topMargin = ScreenUtils.dip2px(ViewerLiveRoomActivity.this, 100);
                        bigVideoContainer.addView(bigVideoView,
                                params);
                    } else {
                        bigVideoContainer.addView(bigVideoView);
                    }
                    presenter.initMainPlayer(bigVideoView);
                    // The first URL containing ".flv" is the one played.
                    for (String url :
                            liveModel.getSteamurl()) {
                        if (url.contains(".flv")) {
                            flvUrl = url;
                            break;
                        }
                    }
                    presenter.playMainStream(flvUrl);
                } else {
                    // Robot rooms get no player attached; onRefresh is called directly so the chat
                    // group is still joined and the robot cover stays visible.
                    roomView.onRefresh();
                }
            }
        }
    };

    /**
     * These three modes travel through loadAllLiveRooms and come back to onListLoaded, which picks
     * the follow-up action from them.
     */
    private final int locateMode = 1001;
    private final int switchMode = 1002;
    private final int loadMoreMode = 1003;
    /**
     * Created lazily by onEnterRoomAnimation and dismissed once a link-mic flow starts.
     */
    private ToLinkMacDialog linkMacDialog = null;

    /**
     * Failed joins for the current room; reset on join success and in loadRoom.
     */
    int reconnectCount = 0;//是否重新加群
    /**
     * Cleared in loadRoom and set by onJoinGroupSuccess; onRefresh joins again only while it is
     * false.
     */
    boolean joinedGroup = false;//是否加入房间
    PKImp pkListener = new PKImp();

    @Override
    protected boolean checkData(Bundle savedInstanceState) {
        //设置头像放大动画
        YcShareElement.setEnterTransitions(this, new MyShareElementInfo());
        // Returns true unconditionally after registering the shared-element enter transition.
        return true;
    }

    /**
     * fragment状态改变
     */
    private void handleFragmentState(int isResume) {
        // Only runs when the isXBCharge flag is on and the user has not yet recharged; fragment
        // states 1 and 2 trigger checkRecharge, whose answer arrives in handleRecharge.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            if (isResume == 1 || isResume == 2) {
                viewModel.checkRecharge();
            }
        }
    }

    /**
     * Hides the fragment's banner while the PK view is shown and restores it afterwards.
     */
    class PKImp implements BaseLiveRoomFragment.PKShowListener {
        @Override
        public void onPkShow() {
            roomFragment.setBannerVisible(false);
        }

        @Override
        public void onPkHide() {
            roomFragment.setBannerVisible(true);
        }
    }

    //聊天房间消息回调
    private class RoomMsgListener extends SimpleChatRoomImpl {
        @Override
        public void onReceiveMsg(int code, String desc, TIMUserProfile user, String conversationId) {
            // Profile events are forwarded only for the current room's chat id.
            if (conversationId.equals(liverId)) {
                if (roomFragment != null) {
                    roomFragment.onUserProfileChanged(code, desc, user, conversationId);
                }
            }
        }

        @Override
        public void onSendMsgResult(int code, TIMMessage message) {
            ViewerLiveRoomActivity.this.onSendMsgResult(code, message);
        }

        @Override
        public void onGroupDeleted(String type, String code) {
            LogUtil.debug("收到群解散消息--》" + type + "----" + code);
            // Dismissals of other groups are ignored; with liveModel null, the event is not
            // filtered.
            if (liveModel != null && !type.equals(liveModel.getAvRoomId())) {
                return;
            }
            if (roomFragment != null) {
                roomFragment.onGroupDismissed(type);

                // Stops the stream and any link-mic, then shows the end view with the host's name
                // and avatar.
                presenter.leaveRoom2(false);
                presenter.stopLinkMic(false);
                getEndView().setAnchorInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                getEndView().setVisibility(View.VISIBLE);
                UserInfoManager.INSTANCE.setLivingRoom(false);
            }
        }

        @Override
        public void onJoinGroupSuccess(TIMConversation conversation, String conversationId) {
            LogUtil.debug("加入时房间" + conversationId + "---当前房间" + (liveModel != null ? liveModel.getAvRoomId() : null));
            // Every join success is logged, before it is checked against the current room.
            UploadPointManager.INSTANCE.addEventInfo(false, -1, -1, 0, System.currentTimeMillis(), "1000", "groupId=" + conversationId);
            UploadPointManager.INSTANCE.upLoadCrashLog(false);
            // Only a join for the room now shown counts, so a late success for a room the user
            // already swiped away from leaves joinedGroup unchanged.
            if (liveModel != null && liveModel.getAvRoomId().equals(conversationId)) {
                LogUtil.debug("room init--->joinRoomSuccess " + conversationId);
                if (roomFragment != null) {
                    roomFragment.initRoomState();
                }
                reconnectCount = 0;
                joinedGroup = true;
            }
        }

        @Override
        public void onConnectionStatus(int code) {
            if (roomFragment != null) {
                roomFragment.onGroupError(code);
            }
        }

        @Override
        public void onGroupCustomInfo(String code, String type) {
            if (roomFragment != null) {
                roomFragment.onGroupNotify(code, type);
            }
        }

        @Override
        public void onJoinGroupFailed(int code, String desc, String conversationId) {
            TortenexCosManager.init("android-lklog-YOUR_APP_ID", "ap-hongkong");
            TortenexCosManager.start(AppCache.getApp(), String.valueOf(UserInfoManager.INSTANCE.getUserId()));

            ToastUtil.show(AppCache.getApp(), desc);

            // The login model may not be loaded yet, so that report leaves out the uid fields.
            if (UserInfoManager.INSTANCE.getLoginModel() == null) {
                //自己信息可能未获取到
                UploadPointManager.INSTANCE.addEventInfo(false, -1, -1, 0, System.currentTimeMillis(), "500",
                        "code=" + code +
                                "message=" + desc +
                                "groupId=" + conversationId);
            } else {
                UploadPointManager.INSTANCE.addEventInfo(false, -1, -1, 0, System.currentTimeMillis(), "500", "code=" + code +
                        "message=" + desc +
                        "groupId=" + conversationId +
                        "uid=" + UserInfoManager.INSTANCE.getLoginModel().uid +
                        "prouid=" + IMManager.userinfoProvider.getUid());
            }
            UploadPointManager.INSTANCE.upLoadCrashLog(false);

            // A failure for a group other than the current room is logged without a retry; code
            // 6014 also shows a toast.
            if (liveModel != null && !conversationId.equals(liveModel.getAvRoomId())) {
                LogUtil.error(code + " 加入房间失败 " + desc + " - " + conversationId);
                if (code == 6014) {
                    ToastUtil.show(ViewerLiveRoomActivity.this, " 加入房间失败\n");
                }
                return;
            }

            // At most one retry per room: the first failure makes the count 1 and rejoins, and the
            // second makes it 2 and stops; code 1265 is never retried.
            reconnectCount++;
            if (reconnectCount < 2 && code != 1265) {
                Log.d("hhq","IM重新的加群");
                presenter.updateChatRoom(liveModel.getAvRoomId());
            }
        }
    }

    /**
     * 房间展示View实现
     */
    private class RoomViewImpl extends NewChatRoomViewImpl {

        /**
         * Presenter callbacks for the current room; several of them post to the main thread before
         * touching views.
         */
        @Override
        public void onLoadStart() {
            showPlayers();
        }

        @Override
        public void onListLoaded(final List<LiveModel> arrayList, final int mode, LiveModel clickedLive) {
            LoadingDialog.getInstance().cancelLoadingDialog();
            if (arrayList == null || arrayList.isEmpty()) {
                ToastUtil.show(ViewerLiveRoomActivity.this, "網絡異常~");
                closeRoom(false);
                return;
            }
            // roomList is null after onDestroy, so results that arrive late are dropped.
            if (roomList == null) {
                return;
            }
            roomList.clear();
            roomList.addAll(arrayList);
            LogUtil.debug("getLiveList+删密码房前" + roomList.size());
            for (Iterator<LiveModel> v = roomList.iterator(); v.hasNext(); ) {
                LiveModel live = v.next();
                if (live.isSecret()) {
                    v.remove();
                }
            }
            //删除ui展示变成无参数据
            if (roomList.size() > 3) {
                roomList.add(0, createPlaceholderModel());
                roomList.add(createPlaceholderModel());
            }
            // If every room was secret, the current room is kept so the pager is never empty.
            if (roomList.isEmpty()) {
                roomList.add(liveModel);
            }
            LogUtil.debug("getLiveList+删密码房后" + roomList.size());
            roomAdapter.updateItems(roomList);
            // Switch mode jumps to the clicked room, locate mode moves off the current page, and
            // load-more lands on the first real room after the leading placeholder.
            if (mode == switchMode) {
                onRoomModelLoaded(clickedLive);
            } else if (mode == locateMode) {
                locateRoom(mode);
            } else if (mode == loadMoreMode) {
                roomPager.setCurrentItem(1);
            }
        }

        @Override
        public void onClearMessages() {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_endlive_stop), Toast.LENGTH_SHORT).show();
                }
            });
        }


        @Override
        public void onUserCountChanged(int width, int height) {
            // The two values are compared as a video frame's width and height: portrait means PK
            // is over, and landscape or square switches to the PK layout.
            if (width < height) {
                //pk结束
                entenModel.setOnPKing(false);
                resetBigLayout();
                // For example, 720 × 1280 = 921600 exceeds 640 × 480 = 307200, so the fragment's
                // PK state is cleared.
                if (width * height > 640 * 480) {
                    //如果是从PK模式切换到非pk
                    roomFragment.updatePkState(null, 0, 0);
                }
            } else {
                //PK初始化
                applyPkLayout();
            }

        }


        @Override
        public void onShowKeyboard() {
            presenter.initMainPlayer(bigVideoView);
            smallVideoView.setVisibility(View.GONE);
            hideCloseLinkMac();
        }

        /**
         * 正常流
         */
        @Override
        public void onHideKeyboard() {
        }

        @Override
        public void onError(final String msg) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onScrollToBottom() {
            // Quits the chat room of the room now shown.
            viewModel.quitRoom(liverId);
        }

        @Override
        public void onDisconnected() {
            // Skips the dialog once the activity is finishing.
            if (!isFinishing()) {
                dialog.setTitle("直播提示");
                dialog.setMessage("推流異常，直播已結束！請更換一個穩定的網絡環境再嘗試開播！");
                dialog.hideCancel();
                dialog.show();
            }
        }

        @Override
        public void onRefresh() {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    // Non-robot rooms hide the cover once video is refreshed.
                    if (liveModel.getIs_robot() != 1) {
                        coverImage.setVisibility(View.GONE);
                    }
                    //启动额外的加入群
                    if (!joinedGroup && liveModel != null) {
                        LogUtil.debug("room init--->joinGroup " + liveModel.getAvRoomId());
                        UploadPointManager.INSTANCE.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getApp()), 2, System.currentTimeMillis(), 0, "", "");
                        presenter.updateChatRoom(liveModel.getAvRoomId());
                    }
                    showPlayers();
                }
            });
        }


        @Override
        public void onLoadMore() {
            if (linkMacDialog != null) linkMacDialog.dismiss();

            presenter.initLinkMic(smallVideoView);
            if (requestCameraPermissions(PERMISSION_REQUEST_CODE)) {
                viewModel.loadLinkPushUrl(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");
                roomPager.setSlideEnabled(false);
            }

            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ViewerLiveRoomActivity.this, R.string.toast_linkmac_starlink, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onConnected() {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    roomPager.setSlideEnabled(true);
                    smallVideoView.setVisibility(View.GONE);
                    showPlayers();
                    hideCloseLinkMac();
                    Toast.makeText(getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onRetry() {
            hidePlayers();
            presenter.leaveRoom2(false);
            presenter.stopLinkMic(false);
            getEndView().setAnchorInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
            getEndView().setVisibility(View.VISIBLE);
            UserInfoManager.INSTANCE.setLivingRoom(false);
            roomFragment.dismissGiftDialog();
        }

        @Override
        public void onEmpty() {
            hidePlayers();
            dialog.setTitle(getResources().getString(R.string.tip));
            dialog.setMessage(getString(R.string.network_bad));
            dialog.setCancelText(getString(R.string.retry_to_connect));
            dialog.showCancel();
            dialog.setClickListener(new CustomDialog.OnClickListener() {
                @Override
                public void onSure() {
                    onRoomUpdated(null);
                }

                @Override
                public void onCancel() {
                    presenter.playMainStream(flvUrl);
                }
            });
            dialog.show();
            viewModel.reportEnterException(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "", liverId);
        }

        @Override
        public void onSendMessage(String msg) {
            if (linkMacDialog != null) linkMacDialog.dismiss();
            if (!TextUtils.isEmpty(msg))
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ViewerLiveRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
        }

        @Override
        public void onMessageReceived(final String msg) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    presenter.startLinkMicPush(smallVideoView, msg);
                }
            });
        }
    }

    /**
     * The link-mic chain is loadLinkPushUrl → handleLinkPushUrl → loadBigPlayUrl →
     * handleBigPlayUrl; the room-entry chain is checkBlackList → handleBlackList → loadEnten →
     * handleEnten.
     */
    @Override
    protected void observeLiveData() {
        //主播的主播流
        viewModel.bigPlayUrlLiveData.observe(this, this::handleBigPlayUrl);
        viewModel.linkPushUrlLiveData.observe(this, this::handleLinkPushUrl);
        viewModel.blackListLiveData.observe(this, this::handleBlackList);
        viewModel.entenLiveData.observe(this, this::handleEnten);
        viewModel.rechargeLiveData.observe(this, this::handleRecharge);
    }

    private void handleBigPlayUrl(PushUrlModel pushUrlModel) {
        // Plays the returned URL on the big view in link-mic mode and starts the presenter's push
        // with the same URL.
        String playUrl = pushUrlModel.getPlayUrl();
        playStream(playUrl);
        presenter.startPush(playUrl);
    }

    private void handleLinkPushUrl(PushUrlModel pushUrlModel) {
        //播放连麦url
        String pushUrl = pushUrlModel.getPushUrl();
        // The main player is stopped and the big view destroyed before the link-mic URLs take
        // over.
        presenter.stopMainPlayer(true);
        if (bigVideoView != null) bigVideoView.onDestroy();
        viewModel.loadBigPlayUrl(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");
        roomView.onMessageReceived(pushUrl);
    }

    private void handleBlackList(Boolean inblackList) {
        // A blacklisted viewer is moved to another room through a locate-mode reload.
        if (inblackList) {
            onRoomUpdated(null);
        } else {
            viewModel.loadEnten(liverId);
        }
    }

    private void handleEnten(EntenModel entenModel) {
        // A null result, including the one posted 500 ms after a first load without entry data,
        // shows the end view instead of playing.
        if (entenModel != null) {
            //活动
            hideEndView();
            this.entenModel = entenModel;
            scheduleStartPlay();
        } else {
            getEndView().setAnchorInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
            getEndView().setVisibility(View.VISIBLE);
            UserInfoManager.INSTANCE.setLivingRoom(false);
        }
    }

    private void handleRecharge(IsRechargeModel isRechargeModel) {
        // Stores the answer in the shared flag so handleFragmentState stops checking once the user
        // has recharged.
        ConstantCacha.isReCharge = isRechargeModel.isRecharge();
        if (!ConstantCacha.isReCharge) {
            //停止本地流
            presenter.stopMainPlayer(false);
            if (!firstChargeDialog.isAdded()) {
                firstChargeDialog.show(getSupportFragmentManager());
            }
        }
    }

    private void handleSlideState(boolean isSlide) {
        // When sliding is blocked during a link-mic and another room exists, the user is asked to
        // end the link-mic first.
        if (!isSlide && presenter.isLinkingMic()) {
            if (roomList != null && roomList.size() > 1) {
                switchRoomDialog.show();
            }
        }
    }

    /**
     * Runs for each visible page on every scroll step. The single containerLayout must be detached
     * from its old parent before addView, otherwise adding a view that already has a parent
     * throws. The room is loaded only when the current page has settled at position 0 and was not
     * the last one loaded.
     */
    private void applyPageTransform(View view, float position) {
        ViewGroup viewGroup = (ViewGroup) view;
        // 将前一个房间的container移除
        if (position < 0 && viewGroup.getId() != currentIndex) {
            RelativeLayout currentLayout = viewGroup.findViewById(R.id.room_container);
            if (currentLayout != null && currentLayout.getParent() != null && currentLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) currentLayout.getParent()).removeView(currentLayout);
            }
        }

        if (viewGroup.getId() == currentIndex && position == 0 && currentIndex != loadedIndex) {
            if (containerLayout.getParent() != null && containerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) containerLayout.getParent()).removeView(containerLayout);
            }
            loadRoom(viewGroup, currentIndex);
            // Keeps the shared-element transition name in step with the newly loaded room's cover.
            ViewCompat.setTransitionName(activityContent, liveModel.getCover());
        }
    }

    public class MyShareElementInfo implements IShareElements {
        @Override
        public ShareElementInfo[] getShareElements() {
            // Pairs the activity content with the current liveModel for the enter and exit
            // transitions.
            return new ShareElementInfo[]{
                    new ShareContentInfo(activityContent, liveModel)
            };
        }
    }

    /**
     * Toggles the link-mic prompt: it is shown when not already showing, otherwise dismissed; the
     * positive button requests a link-mic.
     */
    @Override
    public void onEnterRoomAnimation() {
        //是否连麦弹窗
        if (linkMacDialog == null) {
            linkMacDialog = new ToLinkMacDialog();
            linkMacDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                    presenter.requestLinkMic();
                }

                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                }

                @Override
                public void onDismiss(@NotNull DialogFragment dialogFragment, @NotNull Object o) {
                }
            });
        }
        if (!linkMacDialog.isAdded() && !linkMacDialog.isResumed()) {
            linkMacDialog.show(getSupportFM());
        } else {
            linkMacDialog.dismiss();
        }

    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return chatRoomMgr;
    }


    /**
     * 在小窗播放视频
     *
     * @param playUrl 视频播放链接
     */
    public void playStream(String playUrl) {
        // Shows the small view and its close button, then plays the link-mic stream on the big
        // view.
        showSmallVideo();
        presenter.playLinkMicStream(playUrl, bigVideoView);
    }

    /**
     * Moves off the current page after a locate-mode reload. For a list of 6: index 0 goes to 1,
     * index 1 to 2, and index 4 to 3; an index past the end, such as 7, goes to 6 / 2 + 1 = 4. A
     * one-room list at index 0 closes the room.
     */
    public void locateRoom(int locateOrswitch) {
        if (locateOrswitch == locateMode) {
            int maxIndex = roomList.size();
            if (maxIndex == 1 && currentIndex == 0) {
                closeRoom(false);
                return;
            }
            if (currentIndex <= maxIndex - 1) {
                if (currentIndex == 0 || currentIndex == 1) {
                    currentIndex += 1;
                } else {
                    currentIndex -= 1;
                }
            } else {
                //最后一个滑滑到中间添加一个跳转到第二个
                currentIndex = maxIndex / 2;
                currentIndex += 1;
            }
            roomPager.setCurrentItem(currentIndex);
            LogUtil.debug("定位到index：" + currentIndex);
        }
    }

    /**
     * Restores the full-screen video and clears the PK background.
     */
    private void resetBigLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (bigVideoView != null)
            bigVideoView.setLayoutParams(layoutParams);
        if (roomContainer != null)
            roomContainer.setBackground(null);
    }

    /**
     * Same 4:3 half-width height as in startPlayRunnable, so both PK entry paths produce the same
     * layout.
     */
    private void applyPkLayout() {
        float h = ScreenUtils.getScreenW(ViewerLiveRoomActivity.this) / 2 * 1.3333334f;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
        layoutParams.topMargin = ScreenUtils.dip2px(ViewerLiveRoomActivity.this, 100);
        if (bigVideoView != null)
            bigVideoView.setLayoutParams(layoutParams);
        roomFragment.startPkControl();
        if (roomContainer != null)
            roomContainer.setBackgroundResource(R.drawable.pk_back);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Injection must run first because liveModel is read on the next lines, and roomList must
        // be prepared before the adapter is built from it.
        ARouter.getInstance().inject(this);
        roomFragment = ViewerLiveRoomFragment.newInstance(liveModel.getHost().getUid());
        ViewCompat.setTransitionName(activityContent, liveModel.getCover());
        living = liveModel.isSecret();
        liverId = liveModel.getChatRoomId();

        prepareRoomList();
        super.setViewData(savedInstanceState);

        roomAdapter = new PagerAdapter(roomList);
        roomPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffset1) {
                // During a drag this is the page at the leading edge, so currentIndex follows the
                // scroll before a page settles.
                currentIndex = position;
            }
        });

        switchRoomDialog = new CustomDialog(this);
        switchRoomDialog.setTitle("提示");
        switchRoomDialog.setMessage("切換房間會斷開連麥！");
        switchRoomDialog.setClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onSure() {
                hideLinkMic();
            }

            @Override
            public void onCancel() {

            }
        });

        roomPager.setOnSlideListener(isCanTouch -> {
            handleSlideState(isCanTouch);
        });
        roomPager.setPageTransformer(false, (view, position) -> {
            applyPageTransform(view, position);
        });
        roomPager.setAdapter(roomAdapter);

        // Selects the page whose avRoomId matches the entry room; with an empty liverId or no
        // match, the pager stays on page 0.
        if (roomList != null && roomList.size() > 0 && !TextUtils.isEmpty(liverId)) {
            for (int i = 0; i < roomList.size(); i++) {
                if (roomList.get(i).getAvRoomId().equals(liveModel.getAvRoomId())) {
                    roomPager.setCurrentItem(i);
                    break;
                }
            }
        }

        YcShareElement.postStartTransition(ViewerLiveRoomActivity.this);

        msgListener = new RoomMsgListener();
        // The shared dialog's confirm button reloads the list and moves to another room.
        dialog.setClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onSure() {
                onRoomUpdated(null);
            }

            @Override
            public void onCancel() {

            }
        });
        roomView = new RoomViewImpl();
        // The presenter is created after roomView because it receives roomView as its callback.
        presenter = new RoomActivityPresenter(this, roomView, chatRoomMgr, liverId, 1);
        roomFragment.setOnFragmentEvent((int arg1) -> {
            handleFragmentState(arg1);
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_viewer_live_room;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        UploadPointManager.INSTANCE.getUploadPointBean().setStartTime(System.currentTimeMillis());
        UploadPointManager.INSTANCE.getUploadPointBean().setActionType(1);
        // Inflated without a parent; applyPageTransform later moves it into whichever page is
        // current.
        containerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
        roomContainer = containerLayout.findViewById(R.id.room_container);
        bigVideoContainer = containerLayout.findViewById(R.id.rl_big_video);
        activityContent = findViewById(R.id.rlActivityContent);
        coverImage = containerLayout.findViewById(R.id.iv_cover);
        smallVideoView = containerLayout.findViewById(R.id.small_video_view);
        closeLinkMacView = containerLayout.findViewById(R.id.ivCloseLinkMac);
        endViewStub = containerLayout.findViewById(R.id.viewStubEndView);
        // viewPager is the inner fragment pager inside the container; roomPager below is the outer
        // vertical room pager.
        viewPager = containerLayout.findViewById(R.id.viewPagerRoom);
        button = containerLayout.findViewById(R.id.btn_Close);
        button.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        closeLinkMacView.setOnClickListener(this);
        roomPager = findViewById(R.id.roomViewPager);
    }

    /**
     * 刷新页面
     *
     * @param clicked
     */
    @Override
    public void onRoomUpdated(LiveModel clicked) {
        // A null argument reloads in locate mode, which moves away from the current room; a
        // clicked room reloads in switch mode and jumps to it.
        LoadingDialog.getInstance().showLoadingDialog(this);
        if (clicked == null) {
            viewModel.loadAllLiveRooms(roomView, fromType, locateMode, null);
        } else {
            viewModel.loadAllLiveRooms(roomView, fromType, switchMode, clicked);
        }
    }

    /***
     *  加载房间统一处理
     */
    private void loadRoom(ViewGroup viewGroup, int currentItem) {
        LogUtil.debug("room init--->loadVideoAndChatRoom " + "当前房间index " + currentItem + " 总计 " + roomList.size());
        loadedIndex = currentItem;
        if (currentItem == 0 && isPlaceholderFirst()) {
            roomPager.setCurrentItem(roomList.size() - 2);
            return;
        }
        if (isPlaceholderFirst() && currentItem == roomList.size() - 1) {
            LoadingDialog.getInstance().showLoadingDialog(this);
            viewModel.loadAllLiveRooms(roomView, fromType, loadMoreMode, null);
            return;
        }
        // Drops a pending start for the previous room before switching.
        MainThreadHelper.remove(startPlayRunnable);
        //重置加入群聊标识
        joinedGroup = false;

        coverImage.setVisibility(View.VISIBLE);
        hideEndView();
        //停止通话 停止播放
        if (!firstLoad) {
            // Teardown of the previous room is skipped on first load because nothing has played
            // yet.
            roomFragment.resetRoom(false);
            hideLinkMic();
            presenter.leaveRoom2(false);
            if (bigVideoView != null) bigVideoView.onDestroy();
            bigVideoContainer.removeAllViews();
        }
        onRoomClosed();
        liveModel = roomList.get(loadedIndex);
        liverId = liveModel.getAvRoomId();
        presenter.setLinkRoomId(liverId);
        reconnectCount = 0;

        if (liveModel.getIs_robot() == 1) {
            Glide.with(this).load(liveModel.getRobot_cover()).into(coverImage);
        } else {
            Glide.with(this).load(liveModel.getCover()).into(coverImage);
        }
        //不管从哪里回来的，都要重新加入群聊
        chatRoomMgr.joinRoom(msgListener, liverId);
        presenter.pauseAll();
        // Attaches the shared container to this page; applyPageTransform has already removed it
        // from its old parent.
        viewGroup.addView(containerLayout);

        if (firstLoad) {
            if (entenModel == null) {
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no entry data, null is posted to entenLiveData after 500 ms, which
                        // handleEnten turns into the end view.
                        viewModel.entenLiveData.setValue(null);
                    }
                }, 500);
            } else {
                scheduleStartPlay();//如果是第一次进来
            }
            firstLoad = false;
        } else {
            // Later rooms must pass the blacklist check before the entry data is loaded and
            // playback starts.
            viewModel.checkBlackList(liverId);
        }
    }

    private void scheduleStartPlay() {
        // Playback starts after 100 ms, while enterRoom pushes room data to the fragment after 300
        // ms.
        MainThreadHelper.postDelayed(startPlayRunnable, 100);
        enterRoom();
    }


    private boolean requestCameraPermissions(int requestCode) {
        // Returns true only when both permissions are granted; otherwise it requests the missing
        // ones and returns false, and the answer arrives in onRequestPermissionsResult.
        permissionsToRequest.clear();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (PermissionChecker.checkSelfPermission(this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(PERMISSIONS[i]);
            }
        }
        if (permissionsToRequest.size() > 0) {
            ActivityCompat.requestPermissions(
                    this,
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    requestCode);
            return false;
        }
        return true;
    }

    List<String> permissionsToRequest = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //相机和录音权限申请
        if (requestCode == 2) {
            // Stops at the first denied permission: if no rationale is to be shown, the settings
            // dialog opens; otherwise the request is made again. An empty result array also
            // repeats the request, and only full approval loads the push URL and locks paging.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                        {
                            showPermissionDeniedDialog(PERMISSION_REQUEST_CODE);}
                        else
                            requestCameraPermissions(PERMISSION_REQUEST_CODE);
                        return;
                    }
                }
                viewModel.loadLinkPushUrl(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");
                roomPager.setSlideEnabled(false);
            } else {
                requestCameraPermissions(PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Opens this app's settings page with requestCode so that onActivityResult can check again;
     * the cancel button finishes the activity.
     */
    public void showPermissionDeniedDialog(final int requestCode) {
        new AlertDialog.Builder(this)
                .setMessage("获取摄像头和麦克风权限失败，请到設置页面手动授权")
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, requestCode);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).show();
    }

    public void enterRoom() {
        // Adds the room fragment to the inner pager once and shows page 1 when more than one
        // fragment is present; after 300 ms it sets the room data and, during PK with a non-empty
        // liverId, shows the PK fragment.
        if (roomFragment != null) {
            if (!fragments.contains(roomFragment)) {
                LogUtil.debug("room init--->startEnterRoom notifyDataSetChanged");
                fragments.add(roomFragment);
                pagerAdapter.notifyDataSetChanged();
            }
            if (fragments.size() > 1) {
                viewPager.setCurrentItem(1);
            }
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != liveModel && entenModel != null) {
                        roomFragment.setRoomData(liveModel, entenModel);
                        if (entenModel.isOnPKing()) {
                            if (TextUtils.isEmpty(liverId)) {
                                return;
                            }
                            roomFragment.showPkFragment(liverId, "", false, true, false, pkListener);
                        }
                    }
                }

            }, 300);
        }
    }

    @Override
    public void finishAfterTransition() {
        YcShareElement.finishAfterTransition(this, new MyShareElementInfo());
        super.finishAfterTransition();
    }

    public boolean isPlaceholderFirst() {
        // loadRoom uses this as the sign that the list is padded with placeholders.
        return roomList.get(0).isPlaceholder();
    }

    public void prepareRoomList() {
        //移除观众端受保护的房间
        for (Iterator<LiveModel> iterator = roomList.iterator(); iterator.hasNext(); ) {
            LiveModel live = iterator.next();
            if (live.isSecret()) {
                iterator.remove();
            }
        }
        //如果传过来的是保护的房间，则只有它自己
        if (liveModel.isSecret()) {
            roomList.clear();
            roomList.add(liveModel);
        } else if (roomList.size() > 3) {
            //展示无参数据
            roomList.add(0, createPlaceholderModel());
            roomList.add(createPlaceholderModel());
        }
        if (roomList.isEmpty()) {
            roomList.add(liveModel);
        }
    }

    private static LiveModel createPlaceholderModel() {
        // Placeholders carry no room; their id fields are filled with the thread CPU-time string
        // so loops that call getAvRoomId().equals on every entry have a value.
        LiveModel model = new LiveModel();
        model.setAvRoomId("" + SystemClock.currentThreadTimeMillis());
        model.setChatRoomId("" + SystemClock.currentThreadTimeMillis());
        model.setPlaceholder(true);
        return model;
    }

    @Override
    public void onResume2() {
        // Leaves the room and stops any link-mic.
        presenter.leaveRoom2(false);
        presenter.stopLinkMic(false);
    }

    @Override
    public void onBackPressed() {
        // Hides the shared room container before the base back handling runs.
        containerLayout.setVisibility(View.GONE);
        super.onBackPressed();
    }

    private void hideEndView() {
        // Does nothing before the stub is first inflated, so hiding never inflates it.
        if (endView == null) {
            return;
        }
        getEndView().setVisibility(View.GONE);
    }

    private void showPlayers() {
        // Visibility only; the player views set up by startPlayRunnable must already exist.
        bigVideoView.setVisibility(View.VISIBLE);
        bigVideoContainer.setVisibility(View.VISIBLE);
    }

    private void hidePlayers() {
        // INVISIBLE keeps the layout space, so showPlayers restores the same position.
        bigVideoView.setVisibility(View.INVISIBLE);
        bigVideoContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onGroupSystemMsg(IMMessage tim_mgs, String groupId) {
        // Custom-info system messages from the big group are decoded as UTF-8 and passed to the
        // room fragment.
        if (groupId.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            //大群
            BaseGroupSystemMessage groupSystemMessage = (BaseGroupSystemMessage) tim_mgs;
            if (roomFragment != null && TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == groupSystemMessage.getSubType()) {
                //判断是否是群自定义消息
                try {
                    String customInfo = new String(groupSystemMessage.getTimElem().getUserData(), "UTF-8");
                    roomFragment.onGroupCustomInfo(customInfo, groupId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //工会群
            if (groupId.equals(GuildInfoManager.INSTANCE.getGroupId())) {

            }
        }
    }

    @Override
    public void onTimeUpdate(long time) {
        //更新倒计时
        roomFragment.showPkFragment(liverId, "", false, true, true, pkListener);
    }

    @Override
    public void onPkEnd(ServicePkEndBean response) {
        roomFragment.onPkFinished(response);
    }

    @Override
    public void onRoomModelLoaded(LiveModel model) {
        int index = -1;
        for (int i = 0; i < roomList.size(); i++) {
            if (roomList.get(i).getAvRoomId().equals(model.getAvRoomId())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            index = currentIndex + 1;
            LogUtil.error("switchFamilyRoom--index < 0" + index);
            roomList.add(index, model);
            roomAdapter.updateItems(roomList);
        }
        currentIndex = index;
        roomPager.setCurrentItem(index, true);
    }

    @Override
    public boolean isLiving() {
        // The value setViewData set from the entry room's isSecret.
        return living;
    }

    @Override
    public void onGiftPanelShow() {
        hideCloseLinkMac();
    }

    @Override
    public void onGiftPanelHide() {
        showCloseLinkMac();
    }


    @Override
    public void onRoomClosed() {
        // loadRoom calls this, so the close button is visible while a room loads until onRoomInit
        // hides it.
        button.setVisibility(View.VISIBLE);
    }

    public void showCloseLinkMac() {
        if (closeLinkMacView == null) {
            return;
        }
        // The close button for link-mic appears only while a link-mic is active.
        if (presenter.isLinkingMic()) {
            closeLinkMacView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRoomInit() {
        button.setVisibility(View.GONE);
    }


    /**
     * confirmed is ignored, and every caller ends in exitLive.
     */
    @Override
    public void closeRoom(boolean confirmed) {
        presenter.exitLive();
    }

    public void hideCloseLinkMac() {
        if (closeLinkMacView != null) {
            closeLinkMacView.setVisibility(View.GONE);
        }
    }

    public void showSmallVideo() {
        // Shows the link-mic close button, if linking, and the small view.
        showCloseLinkMac();
        smallVideoView.setVisibility(View.VISIBLE);
    }

    public void hideLinkMic() {
        presenter.stopLinkMic(false);
    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (roomFragment != null) {
            roomFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == PERMISSION_REQUEST_CODE && requestCameraPermissions(PERMISSION_REQUEST_CODE)) {
            viewModel.loadLinkPushUrl(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");
        }
    }

    @Override
    public void receiveGroupMsg(IMMessage tim_mgs, String groupId) {
        // Only messages from the guild group reach the fragment.
        if (groupId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
            if (roomFragment != null) {
                roomFragment.onGroupMessage(tim_mgs);
            }
        }
    }

    @Override
    public void receivePrivateMsg(IMMessage tim_mgs) {
        if (roomFragment != null) {
            roomFragment.onPrivateMessage(tim_mgs);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeLinkMacView) {
            hideLinkMic();
        } else if (v == button) {
            // Exceptions from closing are caught and printed, so a failing close does not
            // propagate from the click handler.
            try {
                closeRoom(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Presenter resources are released first. The list is cleared and set to null so a late
        // onListLoaded returns early, and the collected path nodes are cleared.
        presenter.releaseAll();
        if (roomList != null) {
            roomList.clear();
            roomList = null;
        }
        if (bigVideoView != null) bigVideoView.onDestroy();
        if (smallVideoView != null) smallVideoView.onDestroy();
        if (UploadPointManager.INSTANCE.getUploadPointBean().getPathNodeList().size() != 0) {
            UploadPointManager.INSTANCE.getUploadPointBean().getPathNodeList().clear();
        }
        liveModel = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the presenter first, then both player views; onResume resumes them in the same
        // order.
        presenter.pauseAll();
        if (bigVideoView != null) bigVideoView.onPause();
        if (smallVideoView != null) smallVideoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeAll();
        if (bigVideoView != null) bigVideoView.onResume();
        if (smallVideoView != null) smallVideoView.onResume();
    }

    private ViewerEndView getEndView() {
        // The stub is inflated once; the end view's back action closes the room.
        if (endView == null) {
            endView = (ViewerEndView) endViewStub.inflate();
            endView.setClickBackListener(new ViewerEndView.ClickBackListener() {
                @Override
                public void onBack() {
                    closeRoom(false);
                }
            });
        }
        return endView;
    }


    @Override
    protected void onStop() {
        // Stops the fragment's games before the base onStop runs.
        roomFragment.stopGames();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to closeRoom instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeRoom(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
