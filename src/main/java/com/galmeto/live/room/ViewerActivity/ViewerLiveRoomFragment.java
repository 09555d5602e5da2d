/*
 * Runs the viewer's side of a live room on top of BaseLiveRoomFragment: it sets up a room when the
 * host activity passes in room data, drives timed viewer features from the heartbeat, and hosts
 * mini-game fragments. setRoomData hands the models to the base class, then runs initRoomData and
 * initRoomState. initRoomState runs once per room id; it shows the enter line, queued red packets,
 * banners and the foot tabs. Each heartbeat tick can offer a follow tip, report watch-time tasks,
 * reload the daily silver task and advance the count-down view. resetRoom clears all per-room UI
 * and state so the next setRoomData starts clean, and onDestroyView calls it as well.
 */
package com.galmeto.live.room.ViewerActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.TCConstants;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.DailyTask;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.RoomState;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.ItemListDialog;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.adapter.ViewLivePagerAdapter;
import com.galmeto.live.room.bomb.BombFragment;
import com.galmeto.live.room.dialog.DailyTasksDialog;
import com.galmeto.live.room.dialog.FocusLiverTipDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.sanguo.SanguoFragment;
import com.galmeto.live.room.sanguo.SanguoGuideDialogFragment;
import com.galmeto.live.room.struggle.BaseGameFragment;
import com.galmeto.live.room.struggle.StruggleFragment;
import com.galmeto.live.room.struggle.StruggleGuideDialogFragment;
import com.galmeto.live.view.CarouselViewPager;
import com.galmeto.live.view.CountTimeView;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.ViewerFootView;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewerLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> implements View.OnClickListener {
    /**
     * Assigned in onAttach by casting the host context, so the host Activity must implement
     * ViewerActivityInterface or attaching throws ClassCastException; it is nulled in onDetach, so
     * the listeners below that call it rely on the fragment still being attached.
     */
    ViewerActivityInterface activityInterface;
    private RelativeLayout headContainer;
    /**
     * Enter time in whole seconds, recorded by initRoomState when a room's state is set up; the
     * watch-time arithmetic uses enterTimeMillis instead.
     */
    private long enterTimeSeconds;
    /**
     * Set in onAttach and again in resetRoom. Watch time therefore counts from attach or the last
     * reset, not from when the room data arrives.
     */
    private long enterTimeMillis;
    private LinearLayout contentLayout;
    /**
     * Called from onHotRankUpdate with no null check, so it has to be set through
     * setHotRankNumCallback before hot-rank updates arrive.
     */
    private IGetHotRankNum hotRankNumCallback;
    // the room whose enter state initRoomState has set up (it runs once per room, after the room data or the join)
    private String stateRoomId;
    /**
     * Told 1 on every onResume; that is the only state value this class sends.
     */
    private OnFragmentEvent onFragmentEvent;

    public interface OnFragmentEvent {
        void onEvent(int state);
    }

    public void setOnFragmentEvent(OnFragmentEvent onFragmentEvent) {
        this.onFragmentEvent = onFragmentEvent;
    }
    /**
     * Created on the first banner refresh and reused afterwards; later refreshes refill bannerList
     * in place and call notifyDataSetChanged instead of building a new adapter.
     */
    private ViewLivePagerAdapter bannerAdapter;
    private StruggleGuideDialogFragment struggleGuideDialog;
    private SanguoGuideDialogFragment sanguoGuideDialog;
    /**
     * Ticked with the computed watch seconds on each resumed heartbeat; its receive listener, set
     * in initView, reports the task id string it hands back.
     */
    private CountTimeView countTimeView;
    /**
     * 12 × 60 × 1000 = 720,000 ms, that is twelve minutes.
     */
    private final long watchLimitMillis = 12 * 60 * 1000;
    CarouselViewPager bannerPager;
    View lightView;
    /**
     * A room picked from the family list is forwarded to the activity through onRoomUpdated; the
     * hidden and shown events are ignored.
     */
    FamilyLiveListFragment.IFamilyEntenRoom familyEnterListener = new FamilyLiveListFragment.IFamilyEntenRoom() {
        @Override
        public void onEnterRoom(LiveModel liveModel) {
            activityInterface.onRoomUpdated(liveModel);
        }

        @Override
        public void onHidden() {

        }

        @Override
        public void onShown() {

        }
    };
    FamilyLiveListFragment familyListFragment;
    private String lastTitle = "";
    private String lastSubtitle = "";
    /**
     * Follow state captured from entenModel when the room state is set up; it drives the head
     * view's follow button visibility.
     */
    private boolean followedAtEnter = false;
    /**
     * Replaced in full each time the daily tasks dialog reports its loaded list.
     */
    private List<DailyTask.DailyTaskBean> dailyTaskList = new ArrayList<>();

    /**
     * The room id travels in the argument bundle under "roomId", which the framework keeps across
     * fragment recreation.
     */
    public static ViewerLiveRoomFragment newInstance(String roomId) {
        ViewerLiveRoomFragment fragment = new ViewerLiveRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Each of the four danmaku channels is reset and then cleared. Null channels are skipped, so
     * this can run before the views exist or after they are gone; resetRoom calls it on every room
     * change.
     */
    private void releaseDanmaku() {
        if (chuanSongDanmu != null) {
            chuanSongDanmu.reset();
            chuanSongDanmu.clearAndNotify();
        }

        if (quanZhanDanmakuChannel != null) {
            quanZhanDanmakuChannel.reset();
            quanZhanDanmakuChannel.clearAndNotify();
        }
        if (topDanmuOne != null) {
            topDanmuOne.reset();
            topDanmuOne.clearAndNotify();
        }
        if (topDanmuTwo != null) {
            topDanmuTwo.reset();
            topDanmuTwo.clearAndNotify();
        }
    }


    /**
     * Offers the cached report reasons from ConstantCacha.repostList.
     */
    private void showRepostDialog() {
        ArrayList<String> strings = ConstantCacha.repostList;
        BaseDialogFragment baseDialogFragment = ItemListDialog.Companion.newInstance(strings);
        baseDialogFragment.show(getChildFragmentManager());
        baseDialogFragment.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                // The picked item is cast to String and sent as the report reason, together with
                // the current user id and this roomId.
                viewModel.reportRoom(UserInfoManager.INSTANCE.getUserId(),
                        roomId, (String) data);
            }

            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

            }

            @Override
            public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {

            }
        });
    }

    /**
     * Reads a JSON map of room id to entry time in epoch seconds from the "isFocusLiverTipDialog"
     * prefs key "intoRoomTime". It returns true (show the tip) when nothing is stored, the JSON
     * parses to null, this room has no entry, or the stored time is 86,400 seconds old or more.
     * Example: stored 1000 and now 90000 gives 89000, so the result is true.
     */
    private boolean shouldShowFocusTip() {
        SpUtil fcousLiverTipDialog = SpUtil.getInstance("isFocusLiverTipDialog");
        String string = fcousLiverTipDialog.getString("intoRoomTime");
        if (TextUtils.isEmpty(string)) {
            return true;
        } else {
            // saveIntoRoomTime writes every value as a string, which is what the String-typed
            // entry reads below depend on.
            HashMap hashMap = JsonUtil.fromJson(string, HashMap.class);
            if (hashMap != null) {
                Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.equals(roomId)) {
                        // Throws NumberFormatException if the stored value is not a whole number.
                        long timeLong = Long.parseLong(value);
                        boolean isToday = isToday(timeLong);
                        if (isToday) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
                // The map holds no entry for this room, so the tip has not been shown for it yet.
                return true;
            }
        }
        return true;
    }


    /**
     * Takes a time in epoch seconds and tests a rolling 24-hour window rather than a calendar day.
     * Example: now 100000 and time 20000 gives a difference of 80000, which is under 86400, so the
     * result is true; a time in the future gives a negative difference and is also true.
     */
    private boolean isToday(long time) {
        long current = System.currentTimeMillis() / 1000;
        // 86400 is 24 × 60 × 60 seconds.
        boolean isToday = current - time < 86400;
        LogUtil.info("FocusLiverTipDialog-->isToday" + isToday);
        return isToday;
    }

    /**
     * Records the current epoch second for this room in the same prefs map that shouldShowFocusTip
     * reads. A missing map is created; an entry that is 24 hours old or more is overwritten; a
     * recent entry is left alone; a room with no entry is added. If the stored JSON parses to
     * null, nothing is written.
     */
    private void saveIntoRoomTime() {
        SpUtil fcousLiverTipDialog = SpUtil.getInstance("isFocusLiverTipDialog");
        String string = fcousLiverTipDialog.getString("intoRoomTime");
        // First write ever: the map starts with only this room.
        if (TextUtils.isEmpty(string)) {
            HashMap hashMap = new HashMap<>();
            hashMap.put(roomId, "" + System.currentTimeMillis() / 1000);
            String json = JsonUtil.toJson(hashMap);
            SpUtil.getInstance("isFocusLiverTipDialog").putString("intoRoomTime", json);
            LogUtil.info("FocusLiverTipDialog-->savaIntoTime -- 无数据保存当前进入时间");
        } else {
            HashMap hashMap = JsonUtil.fromJson(string, HashMap.class);
            boolean isFound = false;
            if (hashMap != null) {
                Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.equals(roomId)) {
                        isFound = true;
                        long timeLong = Long.parseLong(value);
                        boolean isToday = isToday(timeLong);
                        // A recent entry is kept, so the 24-hour window keeps counting from the
                        // first time the tip was shown.
                        if (!isToday) {
                            //超过一天，保存当前进入时间
                            hashMap.put(roomId, "" + System.currentTimeMillis() / 1000);
                            String json = JsonUtil.toJson(hashMap);
                            SpUtil.getInstance("isFocusLiverTipDialog").putString("intoRoomTime", json);
                            LogUtil.info("FocusLiverTipDialog-->savaIntoTime -- 更新当前进入时间");
                        }
                        // Room ids are map keys and so appear once; scanning further cannot find
                        // another match.
                        break;
                    }
                }
                // The key was not found by the scan, so this room is added and the whole map is
                // written back.
                if (!isFound) {
                    //没有该房间的记录，保存当前进入时间
                    hashMap.put(roomId, "" + System.currentTimeMillis() / 1000);
                    String json = JsonUtil.toJson(hashMap);
                    SpUtil.getInstance("isFocusLiverTipDialog").putString("intoRoomTime", json);
                    LogUtil.info("FocusLiverTipDialog-->savaIntoTime -- 增加当前进入时间");
                }
            }
        }
    }

    //仅观众
    @SuppressLint("CheckResult")
    private void increaseWatchMedal() {
        // Adds secondsElapsed plus one to the cached watch medal count and saves the login model
        // back. Example: watch 100 and secondsElapsed 30 store 131.
        UserInfoManager userInfoManager = UserInfoManager.INSTANCE;
        LoginModel loginModel = userInfoManager.getLoginModel();
        int watch = loginModel.getMedals().getWatch();
        int num = secondsElapsed;
        int newCount = watch + num;
        loginModel.getMedals().setWatch(newCount + 1);
        userInfoManager.updateLoginModel(loginModel);
    }

    /**
     * Chains to the base initialization and then sets the viewer room mode.
     */
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Set after super.initData, so this is the value in place once initData returns.
        roomMode = 1;
    }

    /**
     * Does nothing when the fragment is already added. Otherwise it passes the host uid and
     * entenModel as arguments and adds the fragment into layoutId. Arguments are set before the
     * add, because Fragment.setArguments is refused once the fragment is added and its state is
     * saved.
     */
    private void addGameFragment(BaseGameFragment targetFragment, String tag, int layoutId) {
        if (!targetFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("auid", liveModel.getHost().getUid());
            bundle.putSerializable("entermodel", entenModel);
            targetFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state; the add can then be lost on restore instead of throwing.
            fragmentTransaction.add(layoutId, targetFragment, tag).show(targetFragment);
            fragmentTransaction.commitAllowingStateLoss();
            // Runs the transaction now rather than later, so the fragment is attached before
            // onReady is called on it below.
            getChildFragmentManager().executePendingTransactions();
            // Only the sanguo game is told it is ready at this point.
            if (targetFragment instanceof SanguoFragment) {
                targetFragment.onReady();
            }
        }
    }


    /**
     * Installs the visibility callback and then adds the fragment. The arguments set here are set
     * again to the same values inside addGameFragment. The callback is attached only when
     * switchGame has just created the fragment.
     */
    private void showGameFragment(BaseGameFragment targetFragment, String tag) {
        Bundle args = new Bundle();
        args.putString("auid", liveModel.getHost().getUid());
        args.putSerializable("entermodel", entenModel);
        targetFragment.setArguments(args);
        // onShow opens the chat input for this room with the mute flag from entenModel. onHide
        // raises the content by 235 dp, hides the foot tabs and tells the activity. onReset undoes
        // all three steps.
        targetFragment.setVisibleCallback(new BaseGameFragment.VisibleCallback() {
            @Override
            public void onShow() {
                showSendMessageDialog(roomId, liveModel.getHost().getUsername(),
                        entenModel.getIsnowords(), false, 1);
            }

            @Override
            public void onHide() {
                // The cast assumes contentLayout sits directly in a ConstraintLayout; with any
                // other parent it throws ClassCastException.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                        contentLayout.getLayoutParams();
                layoutParams.bottomMargin = TCUtils.dp2pxConvertInt(getContext(), 235);
                contentLayout.setLayoutParams(layoutParams);
                viewerFootView.setVisibility(View.GONE);
                activityInterface.onGiftPanelShow();
                activityInterface.onRoomInit();
            }

            // Clears the margin, shows the foot tabs again and sends the activity the opposite
            // pair of events to onHide.
            @Override
            public void onReset() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                        contentLayout.getLayoutParams();
                layoutParams.bottomMargin = 0;
                contentLayout.setLayoutParams(layoutParams);
                viewerFootView.setVisibility(View.VISIBLE);
                activityInterface.onGiftPanelHide();
                activityInterface.onRoomClosed();
            }
        });
        addGameFragment(targetFragment, tag, R.id.contentFrame);
    }


    /**
     * game_type: 0 sanguo, 1 struggle, otherwise bomb
     */
    private void switchGameFragement() {
        // With no fragment manager the fragment is detached, so nothing is added and entenModel is
        // not read.
        if (getFragmentManager() == null) {
            return;
        } else {
            if (entenModel.getGame_type() == 0) {
                switchGame(sanguoFragment, "sanguoFragment");
            } else if (entenModel.getGame_type() == 1) {
                switchGame(struggleFragment, "struggleFragment");
            } else {
                switchGame(bombFragment, "bombFragment");
            }
        }
    }

    /**
     * A null slot is filled by matching the tag: the new fragment is stored in its field, then
     * gets its callback and is added. A tag that matches none of the three names does nothing. An
     * existing fragment is only re-added if it was removed, and it keeps its earlier callback.
     */
    private void switchGame(BaseGameFragment targetFragment, String tag) {
        if (targetFragment == null) {
            if ("sanguoFragment".equals(tag)) {
                sanguoFragment = new SanguoFragment();
                showGameFragment(sanguoFragment, tag);
            } else if ("struggleFragment".equals(tag)) {
                struggleFragment = new StruggleFragment();
                showGameFragment(struggleFragment, tag);
            } else if ("bombFragment".equals(tag)) {
                bombFragment = new BombFragment();
                showGameFragment(bombFragment, tag);
            }
        } else {
            addGameFragment(targetFragment, tag, R.id.contentFrame);
        }
    }




    /**
     * Only game types 0 and 1 have a guide; any other type shows nothing. The dialogs are kept in
     * fields so that resetRoom can dismiss them.
     */
    private void showGuideDialog() {
        if (entenModel.getGame_type() == 0) {
            sanguoGuideDialog = SanguoGuideDialogFragment.companion.newInstance(
                    liveModel.getHost().getUid(), entenModel);
            sanguoGuideDialog.show(getSupportFM());
            sanguoGuideDialog.attachListener(new SanguoGuideDialogFragment.OpenGameListener() {
                @Override
                public void onGuideAdvance() {
                    switchGameFragement();
                }

                @Override
                public void onGuideFinish() {
                    // Finishing the guide places a bet only if advancing the guide already created
                    // the game fragment.
                    if (sanguoFragment != null) {
                        sanguoFragment.placeFirstBet();
                    }
                }
            });
        } else if (entenModel.getGame_type() == 1) {
            struggleGuideDialog = StruggleGuideDialogFragment.Companion.newInstance(
                    liveModel.getHost().getUid(), entenModel);
            struggleGuideDialog.show(getSupportFM());
            struggleGuideDialog.setListener(new StruggleGuideDialogFragment.OpenGameListener() {
                @Override
                public void onNextClicked() {
                    switchGameFragement();
                }

                @Override
                public void onOrderConfirmed() {
                    if (struggleFragment != null) {
                        struggleFragment.placeQuickBet();
                    }
                }
            });
        }
    }


    /**
     * Tears down everything tied to the current room so the next room starts empty. isAnchor is
     * not read. Message processing is switched off here and is not switched back on in this
     * method.
     */
    public void resetRoom(boolean isAnchor) {
        if (roomHeadView != null) {
            roomHeadView.reset();
        }
        if (roomMessageProcess != null) {
            roomMessageProcess.setEnabled(false);
        }
        if (familyListFragment != null && familyListFragment.isResumed()) {
            familyListFragment.hideList();
            familyListFragment.clearNameBackground();
        }
        chatLines.clear();
        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
        }
        if (chatRecyclerView != null) {
            chatRecyclerView.setVisibility(View.GONE);
        }

        if (redpackView != null) {
            redpackView.clearAll();
        }

        // Stops the base heartbeat, so the watch-time checks in sendHeartbeat stop firing for the
        // old room.
        cancelHeartbeatTimer();
        rewardGifts.clear();
        if (rewardAdapter != null) {
            rewardAdapter.notifyDataSetChanged();
        }
        updatePkState(null, 0, 0);
        releaseDanmaku();
        if (normalGiftFactory != null) {
            normalGiftFactory.clear2();
        }
        if (bigGiftFactory != null) {
            bigGiftFactory.reset();
        }
        // isAdded is checked because the noble animation fragment is a child of this fragment.
        if (isAdded() && nobleAnimationFragment != null) {
            nobleAnimationFragment.cancelAnimal();
        }
        // Guide dialogs are dismissed only while the activity is still alive. The field is cleared
        // after a dismiss, so the next showGuideDialog builds a fresh one.
        if (struggleGuideDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            struggleGuideDialog.dismiss();
            struggleGuideDialog = null;
        }
        if (sanguoGuideDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            sanguoGuideDialog.dismiss();
            sanguoGuideDialog = null;
        }
        stopGames();
        if (lightView != null) {
            lightView.setEnabled(true);
        }
        if (viewerFootView != null) {
            viewerFootView.setVisibility(View.GONE);
        }
        if (bannerPager != null) {
            bannerPager.setVisibility(View.GONE);
        }
        if (countTimeView != null) {
            countTimeView.setVisibility(View.GONE);
        }
        if (bannerViewer != null) {
            bannerViewer.setVisibility(View.GONE);
        }
        // Unlike the other calls here, this one has no null check, so messageSender must already
        // exist when resetRoom runs.
        messageSender.setFollowed(false);
        // Clearing this makes initRoomState run again even when the next room has the same id.
        stateRoomId = null;
        // Restarts the watch-time clock that sendHeartbeat and onTaskClick measure from.
        enterTimeMillis = System.currentTimeMillis();
    }

    /**
     * Each existing game is told to exit while the activity is alive. The fragments stay in their
     * fields, so switchGame can re-add them later.
     */
    public void stopGames() {
        if (sanguoFragment != null && getActivity() != null && !getActivity().isFinishing()) {
            sanguoFragment.onGameExit();
        }
        if (struggleFragment != null && getActivity() != null && !getActivity().isFinishing()) {
            struggleFragment.releaseGameState();
        }
        if (bombFragment != null && getActivity() != null && !getActivity().isFinishing()) {
            bombFragment.onGameExit();
        }
    }

    /**
     * Only hides the list; nothing is cleared, unlike resetRoom.
     */
    public void hideFamilyList() {
        if (familyListFragment != null) {
            familyListFragment.hideList();
        }
    }

    /**
     * Needs entenModel; without it nothing is set up. The enter line is shown locally first, then
     * sent with INTO_LIVING_ROOM_TEXT. A VIP message is sent only when vipLevel parses to a value above zero;
     * non-numeric text throws NumberFormatException.
     */
    public void initRoomState() {
        // roomId must be non-null here, since equals is called on it.
        if (entenModel == null || roomId.equals(stateRoomId)) {
            return;
        }
        // Recorded before any of the work, so a repeat call for this room returns early even if a
        // later step throws.
        stateRoomId = roomId;
        // The red packet view is created on demand, and every packet in the enter queue is handed
        // over in order.
        if (entenModel.getRedpacketqueue() != null && entenModel.getRedpacketqueue().size() > 0) {
            ensureRedpackView();
            for (RedpacketModel redpacketModel : entenModel.getRedpacketqueue()) {
                redpackView.showOrQueue(redpacketModel);
            }
        }
        UserInfoManager userInfoManager = UserInfoManager.INSTANCE;
        UserInfo userInfo = userInfoManager.getUserInfo();
        // The enter model's isNewAdorable flag is copied into the cached user profile before that
        // profile is sent with the enter message.
        userInfo.setAdorable(entenModel.getIsNewAdorable());
        userInfoManager.updateUserInfo(userInfo);
        enterTimeSeconds = System.currentTimeMillis() / 1000;
        followedAtEnter = entenModel.isFollowed();
        ChatLineModel chatLineModel = new ChatLineModel();
        String publishText = TCConstants.INTO_LIVING_ROOM_TEXT;
        ChatLineModel entenChat = chatLineModel.setEnterRoomMedel(userInfoManager.getUserInfo());
        // The enter line is added to the local chat before it is sent to the group.
        handleIncomingChat(entenChat);
        messageSender.sendMessage(chatRoomMgr.getGroupId(), 261, userInfo, publishText, messageSendCallback);
        String vipLevel = entenModel.getVipLevel();
        if (!TextUtils.isEmpty(vipLevel) && Double.parseDouble(vipLevel) > 0.0) {
            messageSender.sendMessage(chatRoomMgr.getGroupId(), 268,
                    vipLevel, userInfo, messageSendCallback);
            JsonUtil.toJson(chatLineModel.setVVipModel(userInfo));

        }
        // Builds the noble entrance payload from the cached profile. If a put fails, the stack
        // trace is printed and the animation is skipped.
        try {
            JSONObject roomJson = new JSONObject();
            roomJson.put("nickName", userInfoManager.getUserName());
            roomJson.put("isNewAdorable", entenModel.getIsNewAdorable());
            roomJson.put("level", entenModel.getMyLevel());
            roomJson.put("headPic", userInfoManager.getUserInfo().getAvatar());
            roomJson.put("isVipEffects", userInfoManager.getUserInfo().isIs_vip_effects());
            showNobleAnimation(roomJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateBanner(entenModel.getShowNewAdorable(),
                entenModel.getShowGrowfund(), entenModel.getIsNewAdorable());
        roomHeadView.setFollowVisible(followedAtEnter);
        chatRecyclerView.setVisibility(View.VISIBLE);
        viewerFootView.setVisibility(View.VISIBLE);
        // During a PK the banner and link-mic button are hidden and the family list is closed.
        // Otherwise the banner and family root are shown, and link-mic is offered only when the
        // host's is_robot is not 1.
        if (entenModel.isOnPKing()) {
            bannerViewer.setVisibility(View.GONE);
            viewerFootView.setLinkMicVisible(false);
            if (familyListFragment != null) {
                familyListFragment.hideList();
            }
        } else {
            bannerViewer.setVisibility(View.VISIBLE);
            if (liveModel.getIs_robot() == 1) {
                viewerFootView.setLinkMicVisible(false);
            } else {
                viewerFootView.setLinkMicVisible(true);
            }
            if (familyListFragment != null)
                familyListFragment.showRoot();
        }
        // Cleared once the enter state has been applied.
        entenModel.setPlayUpAnimation(false);

        //游戏弹窗
        if (EnvironmentConfig.isGameEject) {
            // A first-time player sees the guide, and the server is notified through
            // firstPlayGame2; anyone else gets the game fragment added directly.
            if (entenModel.getIsFirstGame() == 1) {
                showGuideDialog();
                viewModel.firstPlayGame2();
            } else {
                switchGameFragement();
            }
        }
    }


    /**
     * Builds the head and foot views after the base view setup and connects their listeners.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        headContainer = view.findViewById(R.id.rlHead);
        lightView = view.findViewById(R.id.viewLight);
        lightView.setOnClickListener(this);
        // Inflated with headContainer as parent so it gets that container's layout params, but not
        // attached by the inflater; the next line adds it.
        roomHeadView = (LiveRoomHeadView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_head_view, headContainer, false);
        headContainer.addView(roomHeadView);
        roomHeadView.setLiveType(1);
        viewerFootView = view.findViewById(R.id.fvFootTab);
        contentLayout = view.findViewById(R.id.rcvlayout);
        countTimeView = view.findViewById(R.id.countTime);
        bannerPager = view.findViewById(R.id.view_page);
        viewerFootView.setListener(new FootTabListener());
        roomHeadView.setCallBack(new BaseLiveRoomFragment.HeadViewListener());
        viewerFootView.setGameVisible(EnvironmentConfig.isOpenGame);
        LogUtil.info("room init--->ViewerLiveRoomFragment initView");
        // The count view hands back a task id string, which is reported as-is.
        countTimeView.setReceiveListener(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                viewModel.reportTask(s);
                // Kotlin's Unit return is satisfied by returning null from Java here.
                return null;
            }
        });
    }

    /**
     * Passes the flag straight to the foot view's new-pot marker.
     */
    @Override
    public void isShow(boolean show) {
        viewerFootView.setNewPotVisible(show);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_viewer_room;
    }

    /**
     * Observers are tied to the fragment itself as lifecycle owner, so they stay registered until
     * the fragment is destroyed rather than only while its view exists.
     */
    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.dailyTaskCountLiveData.observe(this, this::onCountChanged);
        viewModel.roomStateLiveData.observe(this, this::onRoomState);
        viewModel.sendGiftLiveData.observe(this, sendGiftBean -> {
            onSendGift(sendGiftBean);
        });
    }


    /**
     * The boolean isIsNewAdorable becomes "true" or "false" by string concatenation, matching the
     * string parameter of updateBanner. state.data must be non-null.
     */
    private void onRoomState(CommonParseModel<RoomState> state) {
        updateBanner(state.data.getShowNewAdorable(),
                state.data.getShowGrowfund(),
                state.data.isIsNewAdorable() + "");
    }


    /**
     * Any positive count shows the task marker: 0 hides it and 3 shows it.
     */
    private void onCountChanged(Integer count) {
        viewerFootView.setTaskPotVisible(count > 0);
    }


    /**
     * Unpacks the gift result and passes its fields to the base class's handleGiftSent.
     */
    private void onSendGift(SendGiftBean sendGiftBean) {
        handleGiftSent(sendGiftBean.getDataBean(), sendGiftBean.getGrabsBean(), sendGiftBean.getGiftNub(),
                sendGiftBean.getGiftCount(), sendGiftBean.getReceiveName(), sendGiftBean.getReceiveId(),
                sendGiftBean.isSendToLiver());
    }

    /**
     * resultCode is not checked, so a cancelled recharge or web page also refreshes the room
     * state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ViewLivePagerAdapter.RECHARGE_REQUEST_CODE ||
                requestCode == ViewLivePagerAdapter.WEB_REQUEST_CODE) {
            /**
             * 充值 /web页面返回 刷新rommstate
             */
            viewModel.refreshRoomState();
        }
    }

    /**
     * The clock starts at attach so watch time can be measured even before any room data arrives.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        enterTimeMillis = System.currentTimeMillis();
        activityInterface = (ViewerActivityInterface) context;
    }

    /**
     * The light-up button disables itself after one tap and is enabled again only by resetRoom.
     * The message is shown locally first and then sent with no callback.
     */
    @Override
    public void onClick(View view) {
        if (view == lightView) {
            lightView.setEnabled(false);
            String publishText = TCConstants.LIT_UP_TEXT;
            appendLocalMessage(265, publishText);
            messageSender.sendMessage(chatRoomMgr.getGroupId(), 265, UserInfoManager.INSTANCE.getUserInfo(), publishText, null);
        }
    }

    /**
     * Clears the conversation provider's message listener and runs resetRoom before
     * super.onDestroyView, while the views it touches still exist. roomHeadView is reset here and
     * again inside resetRoom.
     */
    @Override
    public void onDestroyView() {
        roomHeadView.reset();
        ((IConversationProvider) PRouter.getProvider("/message/conversation_fragment")).setMessageListener(null);
        // resetRoom stops the heartbeat, so no tick runs after the view is gone.
        resetRoom(false);
        super.onDestroyView();
    }

    /**
     * The activity reference is dropped only after the base detach has run.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activityInterface = null;
    }

    /**
     * Reloads the guard state on every resume while added, then reports state 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            viewModel.loadGuardState(roomId);
        }
        if (onFragmentEvent != null) {
            onFragmentEvent.onEvent(1);
        }
    }

    /**
     * The base class stores the models first. The rest runs only when viewModel and both models
     * are non-null.
     */
    @Override
    public void setRoomData(LiveModel model, EntenModel enterModel) {
        super.setRoomData(model, enterModel);
        LogUtil.info("room init--->initRoomData");
        // Order matters: initRoomState reads entenModel and liveModel, which the base class set in
        // super.setRoomData, and the head view is bound only after the room state is in place.
        if (viewModel != null && model != null && enterModel != null) {
            viewModel.loadRoomInfo();
            initRoomData();
            initRoomState();
            roomHeadView.bindHeadData(liveModel, entenModel);
            if (getActivity() != null) {
                countTimeView.bindActivity(getActivity());
                countTimeView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The message names viewModel, but it is also logged when either model is null.
        LogUtil.error("room init---> viewModel == null");
    }

    /**
     * Refilled by updateBanner; setBannerVisible reads its size to decide whether there is a
     * banner to show.
     */
    private List<BannerModel> bannerList = new ArrayList<>();

    /**
     * Copies isNewAdorable into both entenModel and the cached user profile before deciding on the
     * banner. showNewAdorable and showGrowfund are not read here; the image and link come from
     * entenModel.
     */
    private void updateBanner(String showNewAdorable, String showGrowfund, String isNewAdorable) {
        bannerList.clear();
        entenModel.setIsNewAdorable(isNewAdorable);
        UserInfoManager userInfoManager = UserInfoManager.INSTANCE;
        UserInfo userInfo = userInfoManager.getUserInfo();
        userInfo.setAdorable(isNewAdorable);
        userInfoManager.updateUserInfo(userInfo);
        LoginModel loginModel = userInfoManager.getLoginModel();
        // A first-recharge banner is built only when a login model exists and its reward flag is
        // false; otherwise the pager is hidden.
        if (loginModel != null && !loginModel.isIs_reward_exGift()) {
            bannerPager.setVisibility(View.VISIBLE);
            BannerModel newPeople = new BannerModel();
            newPeople.setHref(entenModel.getFirstRechargeUrl());
            newPeople.setImg(entenModel.getShowNewAdorable());
            newPeople.setTitle(getString(R.string.shou_chong));
            newPeople.setFlag(roomId);
            bannerList.add(newPeople);
            // The carousel auto-scrolls every 3 seconds and keeps up to 2 pages offscreen on each
            // side.
            if (bannerList.size() > 0) {
                bannerPager.setVisibility(View.VISIBLE);
                bannerPager.setOffscreenPageLimit(2);
                bannerPager.setIntervalSeconds(3);
                bannerPager.setAutoScroll(true);
                bannerPager.startAutoScroll();
                // The adapter is created on the first call; later calls only notify it, since
                // bannerList was refilled in place.
                if (bannerAdapter == null) {
                    bannerAdapter = new ViewLivePagerAdapter(getContext()
                            , getSupportFM(), bannerList, bannerPager);
                    bannerPager.setAdapter(bannerAdapter);
                } else {
                    bannerAdapter.notifyDataSetChanged();
                }
            } else {
                bannerPager.setVisibility(View.GONE);
            }
        } else {
            bannerPager.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming the dialog opens the user level page through PRouter; cancelling does nothing.
     */
    private void showUpdateDialog(String message) {
        String confirm = getString(R.string.dialog_confirm_updata);
        CommonTipDialog.TipBuild tipBuild = new CommonTipDialog.TipBuild();
        tipBuild.isNeedCancelBtn(true).setTittle(getString(R.string.dialog_title_tips)).setContent(message).setPositiveText(confirm)
                .setListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                        PRouter.navigate(getActivity(), "/userCenter/userLevel");
                    }

                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

                    }

                    @Override
                    public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {

                    }
                }).build().show(getSupportFM());

    }

    /**
     * Extends the base heartbeat, which maintains secondsElapsed, with viewer-only timed work.
     */
    @Override
    protected void sendHeartbeat() {
        super.sendHeartbeat();
        // The follow tip is considered only on the tick where secondsElapsed is exactly 60 and the
        // fragment is resumed.
        if (secondsElapsed == 60 && isResumed()) {
            LogUtil.info("FocusLiverTipDialog--> 是否需要弹出" + shouldShowFocusTip());
            // A viewer who already follows the host is never shown the tip.
            if (!entenModel.isFollowed()) {
                if (shouldShowFocusTip()) {
                    // The entry time is saved before the dialog is shown, so the tip is not
                    // offered again for this room within 86,400 seconds.
                    saveIntoRoomTime();
                    BaseDialogFragment baseDialogFragment = FocusLiverTipDialog.companion.newInstance(liveModel);
                    baseDialogFragment.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                        @Override
                        public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                            // A follow happens only when the dialog returns a FollowResponse; its
                            // yaMedals flag is passed to followHost.
                            if (data instanceof FollowResponse) {
                                boolean yaMedals = ((FollowResponse) data).isYaMedals();
                                followHost(yaMedals);
                            }
                        }

                        @Override
                        public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

                        }

                        @Override
                        public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {

                        }
                    });
                    baseDialogFragment.show(getSupportFM());
                }
            }
        }

        // Watch time is the whole seconds since attach or the last reset plus uidWatchMin. Each side is floored to
        // whole seconds before subtracting.
        long uidWatchMin = entenModel.getUidWatchMin();
        long watch = (System.currentTimeMillis() / 1000) - (enterTimeMillis / 1000) + uidWatchMin;
        // The checks use equality, so each threshold is reported only on a tick whose watch value
        // equals it exactly. Example: attach at 1,000,500 ms (1000 s), now 1,060,900 ms (1060 s)
        // and uidWatchMin 0 gives 60, which reports "1". With uidWatchMin 300, the 60 and 240
        // checks are never met.
        if (watch == 60) {
            viewModel.reportTask("1");
        }
        if (watch == 60 * 4) {
            viewModel.reportTask("2");
        }
        if (watch == 60 * 9) {
            viewModel.reportTask("3");
        }
        if (watch == 60 * 20) {
            viewModel.reportTask("4");
        }
        if (watch == 60 * 35) {
            viewModel.reportTask("6");
        }
        if (watch == 60 * 55) {
            viewModel.reportTask("10");
        }

        // Runs when secondsElapsed is a multiple of 30, including 0, and only while the fragment
        // is resumed.
        if (secondsElapsed % 30 == 0) {
            if (isResumed()) {
                viewModel.loadDailySilverTask();
            }
        }
        // The count view gets the same watch value as the task checks above.
        if (isResumed() && countTimeView != null) {
            if (getActivity() != null) {
                countTimeView.onCountTick(watch);
            }
        }
    }

    /**
     * Other views anchor on the foot view's gift button.
     */
    @Override
    public View getAnchorView() {
        return viewerFootView.giftButton;
    }

    /**
     * Only the localized "hot" rank is forwarded; any other rank stops after the base handling.
     */
    @Override
    public void onHotRankUpdate(String rank, int count) {
        super.onHotRankUpdate(rank, count);
        // rank must be non-null, since equals is called on it.
        if (rank.equals(getString(R.string.string_home_hot))) {
            hotRankNumCallback.onHotRankNum(count);
        }
    }

    /**
     * sourceName is not read; the group going away only closes the gift dialog.
     */
    public void onGroupDismissed(String sourceName) {
        dismissGiftDialog();
    }

    public interface IGetHotRankNum {
        void onHotRankNum(int hotRank);
    }

    /**
     * Room group messages go to the message processor. They are dropped while it is null; after
     * resetRoom it still exists but is disabled.
     */
    public void onUserProfileChanged(int type, String text, TIMUserProfile profile, String data) {
        if (roomMessageProcess != null) {
            roomMessageProcess.receiveRoomGroupMsg(type, text, profile, data);
        }
    }

    /**
     * Group notifications and custom group info, in the next method, both go through
     * receiveGroupSystemMsg.
     */
    public void onGroupNotify(String source, String message) {
        if (roomMessageProcess != null) {
            roomMessageProcess.receiveGroupSystemMsg(source, message);
        }
    }

    public void onGroupCustomInfo(String source, String message) {
        if (roomMessageProcess != null) {
            roomMessageProcess.receiveGroupSystemMsg(source, message);
        }
    }

    public void setHotRankNumCallback(ViewerLiveRoomFragment.IGetHotRankNum hotRankNumCallback) {
        this.hotRankNumCallback = hotRankNumCallback;
    }

    /**
     * With an empty bannerList the call does nothing, so a banner that was never built stays
     * hidden.
     */
    public void setBannerVisible(boolean isVisible) {
        if (bannerList.size() > 0) {
            if (isVisible) {
                bannerPager.setVisibility(View.VISIBLE);
            } else {
                bannerPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The PK result is delivered only while the PK control fragment is resumed.
     */
    public void onPkFinished(ServicePkEndBean serviceResultModel) {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.onPkEnd(serviceResultModel);
        }
    }

    @Override
    public void onUpLevel(UpLevelModel upLevelModel) {
        super.onUpLevel(upLevelModel);
    }

    /**
     * The group and private messages that reach these handlers are ignored.
     */
    public void onGroupMessage(IMMessage message) {

    }

    public void onGroupError(int status) {

    }

    public void onPrivateMessage(IMMessage message) {

    }

    /**
     * Routes each foot-tab button to the matching room action.
     */
    class FootTabListener implements ViewerFootView.FootTabCallListener {

        @Override
        public void onGameClick() {
            switchGameFragement();
        }

        @Override
        public void onShareClick() {
            ThirdShareDialog thirdShareDialog = new ThirdShareDialog((BaseActivity) getActivity(), liveModel);
            thirdShareDialog.setMoreListener(shareMoreListener, isSilentMode, isPkPaused);
            thirdShareDialog.showShareDialog();
        }

        @Override
        public void onSendMessageClick() {
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), entenModel.getIsnowords(), false, 1);
        }

        @Override
        public void onPrivateMessageClick() {
            showPrivateChat();
        }

        /**
         * Builds the daily tasks dialog with the current watch seconds and the wap URL from
         * entenModel.
         */
        @Override
        public void onTaskClick() {
            // Same formula as in sendHeartbeat, so the dialog opens with the same watch value the
            // heartbeat checks use.
            long watch = (System.currentTimeMillis() / 1000) - (enterTimeMillis / 1000) + entenModel.getUidWatchMin();
            DailyTasksDialog dailyTasksDialog = DailyTasksDialog.Companion.newInstance(watch, entenModel.getWapurl());
            DailyTasksDialog dialog = (DailyTasksDialog) dailyTasksDialog.show(getChildFragmentManager());
            dialog.setCallBack(new DailyTasksDialog.CloseCallback() {

                // Each dialog callback maps to a room action: keep the task list, open the gift
                // panel for the host, add the game fragment, or reload the silver task on close.
                @Override
                public void onTasksLoaded(@NotNull ArrayList<DailyTask.DailyTaskBean> tasks) {
                    dailyTaskList.clear();
                    dailyTaskList.addAll(tasks);
                }

                @Override
                public void onSendGrab() {
                    showGiftDialog(false, liveModel.getHost().getUid(),
                            liveModel.getHost().getUsername(),
                            liveModel.getHost().getAvatar());
                }

                @Override
                public void onGameWin() {
                    switchGameFragement();
                }

                @Override
                public void onDismiss() {
                    viewModel.loadDailySilverTask();
                }
            });
        }


        /**
         * During a PK a toast is shown and no request is made. Otherwise the repository checks the
         * current user against the host with argument 2, and on success the activity plays its
         * enter-room animation.
         */
        @SuppressLint("CheckResult")
        @Override
        public void onLinkMicClick() {
            if (isPkControlResumed()) {
                ToastUtil.show(getContext(), "当前主播正在pk，无法发起連麥");
                return;
            }
            // The host uid is parsed as an int, so a non-numeric uid throws NumberFormatException;
            // the subscription handle is not kept.
            ReposityManager.getInstance().obtainRepository(RoomReposity.class).isPrivateMsgAndLinkMac(UserInfoManager.INSTANCE.getUserId(), (Integer.parseInt(liveModel.getHost().getUid())), 2)
                    .subscribe(this::onPrivateLinkResult, this::onPrivateLinkError);
        }

        /**
         * The parsed response is not read; only a present host uid is needed before the activity
         * is told.
         */
        private void onPrivateLinkResult(CommonParseModel parse) throws Exception {
            if (liveModel.getHost() != null && liveModel.getHost().getUid() != null) {
                activityInterface.onEnterRoomAnimation();
            }
        }

        /**
         * The error's message is shown as a toast, and its stack trace is printed.
         */
        private void onPrivateLinkError(Throwable throwable) throws Exception {
            throwable.printStackTrace();
            ToastUtil.show(getActivity(), throwable.getMessage());
        }

        /**
         * Opens the gift panel aimed at the room host, the same call onSendGrab makes.
         */
        @Override
        public void onGiftClick() {
            showGiftDialog(false, liveModel.getHost().getUid(),
                    liveModel.getHost().getUsername(),
                    liveModel.getHost().getAvatar());
        }
    }

}
