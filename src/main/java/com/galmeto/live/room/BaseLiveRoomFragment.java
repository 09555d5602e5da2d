/*
 * Base live-room screen that turns room group events into chat lines, gift and danmaku animations,
 * dialogs and updates for the PK and game child fragments. The lifecycle must run in order:
 * onAttach takes the host activity as BaseRoomInterface, initData reads roomId and builds
 * RoomMessageProcess with a RoomMessageListener, initView binds views and the lazy stub inflater,
 * setViewData builds the adapters and registers for events, observeLiveData wires view-model
 * streams, and setRoomData must supply liveModel and entenModel before initRoomData starts the
 * heartbeat and first loads. The chatLines list backs the chat adapter, and the join, audience and
 * pending counters feed both the online label and the heartbeat. Overlay views are inflated from
 * stubs on first use. Subclasses supply getAnchorView and may override the onHotRankUpdate and
 * onUpLevel hooks.
 */
package com.galmeto.live.room;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.LhdGameResultModel;
import com.galmeto.base.bean.LhdUserBetModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LiverPerlBean;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.base.bean.PKValueBean;
import com.galmeto.base.bean.PkProcessBean;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.event.EventWatchLive;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.base.bridge.ShowMessageInterface;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.helper.soundpool.MediaManager;
import com.galmeto.base.helper.soundpool.MediaResConfig;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.BlockSp;
import com.galmeto.base.utils.CustomServiceInfo;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.HGAlertDialog;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.manager.DanmakuActionManager;
import com.galmeto.danmaku.manager.DanmakuActionManagercs;
import com.galmeto.danmaku.manager.TopNotifyDanmakuManager;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.DanmakuChannel;
import com.galmeto.danmaku.view.Danmakuchuansong;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;
import com.galmeto.im.IMManager;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.live.room.adapter.ChatMsgAdapter;
import com.galmeto.live.room.adapter.MyRewardAdapter;
import com.galmeto.live.room.bomb.BombFragment;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.GuardDialog;
import com.galmeto.live.room.dialog.HotRankPop;
import com.galmeto.live.room.dialog.PersonalInfoFragmengDailog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.dialog.TranslateDialogFragment;
import com.galmeto.live.room.dialog.UpgradePop;
import com.galmeto.live.room.giftAnimation.BigAnimationFactory;
import com.galmeto.live.room.giftAnimation.anim.AnimationFactory;
import com.galmeto.live.room.giftAnimation.anim.GiftShowView;
import com.galmeto.live.room.giftAnimation.anim.IgiftView;
import com.galmeto.live.room.listener.BaseRoomInterface;
import com.galmeto.live.room.listener.HotRankCallback;
import com.galmeto.live.room.pk.PKControlFragment;
import com.galmeto.live.room.redpack.RedpackView;
import com.galmeto.live.room.sanguo.SanguoFragment;
import com.galmeto.live.room.struggle.StruggleFragment;
import com.galmeto.live.room.view.Gif500CoinView;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.LiverFootView;
import com.galmeto.live.view.RoomBannerViewer;
import com.galmeto.live.view.ViewerFootView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat rows call back into onNameClick and onReplyClick through AdapterCallBack. The
 * ShowMessageInterface side is registered with the conversation provider service in initView and
 * unregistered in onDestroyView. View-model access goes through the inherited viewModel field.
 */
public abstract class BaseLiveRoomFragment<M extends RoomFragmentViewModel> extends BaseFragment<RoomFragmentViewModel> implements ChatMsgAdapter.AdapterCallBack, ShowMessageInterface {

    /**
     * Set in onAttach by casting the host context, and set back to null in onDestroyView. Room
     * close, resume and PK timing requests all go through it.
     */
    protected BaseRoomInterface roomInterface;
    protected TCChatRoomMgr chatRoomMgr;
    /**
     * Both models are supplied together by setRoomData. entenModel carries the mute flag, current
     * game type, PK flag and follow state, and several handlers read or change it.
     */
    protected LiveModel liveModel;
    protected EntenModel entenModel;
    protected boolean isSilentMode;
    protected EnterRoomAnimalFragment nobleAnimationFragment;
    protected PKControlFragment pkControlFragment;
    protected boolean isPkPaused;
    /**
     * Returned by isReady. It starts true and nothing in this class changes it.
     */
    public boolean canShow = true;
    /**
     * Incremented by onEnterRoom when the room is not live, reset to 0 by initRoomData, and sent
     * to the server with every heartbeat.
     */
    protected int pendingMessageCount = 0;
    /**
     * Backing list shared with chatMsgAdapter, which is built in setViewData. It is only modified
     * by appendChatLine, and the adapter is refreshed after each change.
     */
    protected LinkedList<ChatLineModel> chatLines = new LinkedList<>();
    /**
     * Lines from this user id are dropped by handleIncomingChat. It starts empty and holds at most
     * one uid: onFilterSpeak replaces it.
     */
    protected String selfUserId = "";
    protected MyRewardAdapter rewardAdapter;
    /**
     * Own gifts with a multiplier above zero are appended here by showGiftAnimation, and
     * rewardAdapter displays them.
     */
    protected List<GiftAnimationModel> rewardGifts = new ArrayList<>();
    /**
     * Selects the socket call and the online-count label. A value of 0 calls createRoom and uses
     * the "people" string; any other value calls joinRoom and uses the "peopele_watch" string.
     */
    protected int roomMode = 0;
    /**
     * Read from the initData bundle and then replaced by setRoomData with the live model's room
     * id. isSelfRoom compares it with the signed-in user's uid.
     */
    protected String roomId = "";
    protected MessageSender messageSender = new MessageSender();
    /**
     * joinCount counts joins minus leaves since initRoomData; audienceCount is the server count
     * taken on the first member-list load. Their sum is the displayed online total.
     */
    protected long joinCount = 0;
    protected long audienceCount = 0;
    protected long interactCount = 0;
    /**
     * The four normal-gift slots. They are inflated together from one stub the first time
     * playNormalGiftAnimation runs.
     */
    GiftShowView giftShowA, giftShowB, giftShowC, giftShowD;

    protected AnimationFactory normalGiftFactory;
    protected ViewerFootView viewerFootView;
    protected LiverFootView liverFootView;
    protected LiveRoomHeadView roomHeadView;
    protected SanguoFragment sanguoFragment;
    protected StruggleFragment struggleFragment;
    protected BombFragment bombFragment;
    protected RedpackView redpackView;
    protected Gif500CoinView gif500CoinView;
    ImageView bigGifVipVipIcon;
    SVGAImageView bigGiftSvga;
    TextView bigGifUserIdView;
    RelativeLayout bigGiftLayout;
    TextView bigGifContentView;
    protected BigAnimationFactory bigGiftFactory;
    protected RelativeLayout topChatLayout;
    protected RelativeLayout chatLayout;
    RelativeLayout myselfBigAnimationRoot;
    protected RoomBannerViewer bannerViewer;
    protected GiftListener giftListener = new GiftListener();
    protected BackpackIml backpackListener = new BackpackIml();
    protected MessageSendCallback messageSendCallback = new MessageSendCallback();
    /**
     * Heartbeat tick counter, incremented once per second by the timer task and reset to 0 by
     * cancelHeartbeatTimer. sendHeartbeat uses it to refresh some data every 30 ticks.
     */
    protected int secondsElapsed = 0;
    TimerTask heartbeatTask;
    Timer heartbeatTimer;
    HotRankPop hotRankPop;
    GiftDialogFragment giftDialogFragment;
    SendMessageFragment sendMessageFragment;
    private RecyclerView rewardRecyclerView;
    private TextView netSpeedView;
    private Vibrator vibrator;

    /**
     * Holds the view stubs for the optional overlays. Each stub is inflated at most once, guarded
     * by a null check on the field that the inflation fills.
     */
    private RoomWigdtLazyInflater lazyInflater;

    private TopNotifyDanmakuManager topNotifyManager;
    protected TopNotifyAnimDanmu topDanmuOne, topDanmuTwo, topDanmuThree;

    ImageView bigGifHeadView;
    ImageView bigGifVipIcon;

    protected DanmakuChannel quanZhanDanmakuChannel;
    private DanmakuActionManager quanZhanDanmakuManager;

    protected Danmakuchuansong chuanSongDanmu;
    private DanmakuActionManagercs chuanSongDanmakuManager;

    /**
     * Vibrator pattern in milliseconds, alternating off and on: wait 100, vibrate 10, pause 100,
     * vibrate 1000. Passing -1 as the repeat index plays it once.
     */
    long[] vibratePattern = {100, 10, 100, 1000};
    /**
     * True while the translate dialog opened by onReplyClick is showing. onNameClick ignores taps
     * during that time.
     */
    private boolean isTranslating = false;

    /**
     * Socket pushes can arrive off the main thread, so the parsed list is posted with
     * runOnUiThread before LiveData.setValue, which must run on the main thread. The handler does
     * nothing once the fragment has no activity.
     */
    private SocketIOUtils.RefreshMemberListener refreshMemberListener = new SocketIOUtils.RefreshMemberListener() {
        @Override
        public void onRefreshMember(String msg) {
            LogUtil.debug("获取房间观众列表Socket" + msg);
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonListResult<MamberModel> result = (CommonListResult<MamberModel>) JsonUtil.fromJsonType(msg, new TypeToken<CommonListResult<MamberModel>>() {
                    }.getType());
                    // Because count is forced to 0, onAudienceListLoaded keeps audienceCount at 0
                    // for socket lists when no REST count has been taken yet. The displayed total
                    // then comes from joinCount alone.
                    result.count = 0L;
                    viewModel.memberListLiveData.setValue(result);
                }
            });

        }
    };

    /**
     * Called by a GiftShowView when a gift reaches its anchor point. It reacts only to gifts whose
     * uid is the signed-in user's: it vibrates, inflates the coin overlay on first use, plays the
     * coin sound, and flies coins from the gift's position to the subclass anchor view.
     */
    private GiftShowView.On500AnimaListener gift500AnimaListener = new GiftShowView.On500AnimaListener() {
        @Override
        public void onAnchorReady(PointF from, GiftAnimationModel giftModel) {
            if (giftModel != null) {
                if (UserInfoManager.INSTANCE.getUserInfo() != null && giftModel.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                    vibrator.vibrate(vibratePattern, -1);
                    if (gif500CoinView == null) {
                        View v = lazyInflater.stub_fragment_grand_prix_new.inflate();
                        myselfBigAnimationRoot = v.findViewById(R.id.rlMyselfBigAnimationRoot);
                        gif500CoinView = v.findViewById(R.id.gif500CoinView);
                    }
                    MediaManager.INSTANCE.playSoundDefaltConfig(MediaResConfig.Companion.getEFFECT_COIN_REWORD());

                    // A blocked start point ends the handling after the vibration and sound but
                    // before the overlay root is made visible.
                    if (gif500CoinView.isPointBlocked(from)) {
                        return;
                    }
                    View anchorView = getAnchorView();
                    if (anchorView != null) {
                        myselfBigAnimationRoot.setVisibility(View.VISIBLE);
                        // getLocationOnScreen fills the view's top-left corner in screen pixels.
                        // For example, an anchor at (540, 1800) becomes the coin target point
                        // (540, 1800).
                        PointF toPoint = new PointF();
                        int positions[] = new int[2];
                        anchorView.getLocationOnScreen(positions);
                        toPoint.x = positions[0];
                        toPoint.y = positions[1];
                        gif500CoinView.playCoins(from, toPoint, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // The vibration is stopped only when the animation is cancelled.
                                // On a normal end the remaining pulse of the pattern plays out.
                                vibrator.cancel();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    // The overlay root is shown even when getAnchorView returned null and no coins
                    // flew.
                    myselfBigAnimationRoot.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * Target view for the coin flight. Returning null skips the flight but still shows the overlay
     * root.
     */
    public abstract View getAnchorView();

    /**
     * Callbacks from the personal-info dialog opened by showPersonalInfoDialog. Each one routes
     * back into a method of this fragment.
     */
    private PersonalInfoFragmengDailog.PersonalDialogListener personalDialogListener = new PersonalInfoFragmengDailog.PersonalDialogListener() {
        @Override
        public void onAtUser(UinfoModel uinfo, String uid) {
            // Opens the send box addressed to the tapped user, with the mute flag taken from
            // entenModel, userRequest set to true and mode 1.
            showSendMessageDialog(uid, uinfo.getNickname(), entenModel.getIsnowords(), true, 1);
        }

        @Override
        public void onFilterSpeak(String uid) {
            // Only one filtered user can exist at a time: a new uid replaces the previous one,
            // whose lines then show again.
            selfUserId = uid;
        }

        @Override
        public void onFollowChanged(boolean isFollow) {
            followHost(isFollow);
        }

        @Override
        public void onSendMessage(String msg, String nickName, String uid) {
            showGiftDialog(false, msg, nickName, uid);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onPrivateChat(UinfoModel uinfo, String uid) {
            openPrivateChat(uid);
        }

        @Override
        public void onBlockedChanged(Boolean isBlocked) {
            // A block sent from the viewer activity closes the room with closeRoom(false). An
            // unblock, or a block from any other host, only removes blocked members from the head
            // view.
            if (isBlocked) {
                if (getActivity() != null && getActivity() instanceof ViewerLiveRoomActivity) {
                    ((ViewerLiveRoomActivity) getActivity()).closeRoom(false);
                }
            } else {
                roomHeadView.removeBlockedMembers();
            }
        }

        @Override
        public void onUnfollowed() {
            roomHeadView.setFollowVisible(false);
        }
    };

    protected RecyclerView chatRecyclerView;
    protected LinearLayoutManager chatLayoutManager;
    protected ChatMsgAdapter chatMsgAdapter;
    protected RoomMessageProcess roomMessageProcess;

    /**
     * 房间消息回调
     */
    public class RoomMessageListener implements RoomMessageProcess.RoomGroupMsgListener {

        @Override
        public void onUserAttend(ChatLineModel chatLine) {
            // Every join raises joinCount, which feeds the displayed total, and interactCount. The
            // join line is added to chat before the message payload is parsed.
            joinCount += 1;
            interactCount += 1;
            handleIncomingChat(chatLine);
            MsgModel msgModel = JsonUtil.fromJson(chatLine.msg, MsgModel.class);
            // A payload that does not parse as MsgModel ends the handling here. The entrance
            // animation and the count refresh are then skipped for this join.
            if (msgModel == null) {
                return;
            }

            // The key names in this JSON are the ones the entrance fragment receives through
            // addEnterMessage. Changing them changes what that fragment gets.
            JSONObject params = new JSONObject();
            try {
                params.put("nickName", chatLine.nickName);
                params.put("isNewAdorable", msgModel.adorable);
                params.put("level", msgModel.getLevel());
                params.put("headPic", chatLine.headPic);
                params.put("isVipEffects", msgModel.isVipEffects());
                showNobleAnimation(params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            refreshAudienceCount();
        }

        @Override
        public void onAccountBanned() {
            roomInterface.onResume2();
            new CommDialog().showFull(getActivity(), getString(R.string.superManager_Title_tips), getString(R.string.superManager_Title_link_official), true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onOK() {

                    // Confirming ends the whole process immediately, not just this screen.
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onLiveClosed(String msg) {
            roomInterface.onResume2();
            new CommDialog().showFull(getActivity(), getString(R.string.dialog_title_tips), msg, true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onOK() {
                    roomInterface.closeRoom(true);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onNoSpeak(String msg) {
            new CommDialog().showFull(getActivity(), getString(R.string.superManager_onspeek_title), msg, true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);

        }

        @Override
        public void onWebNotify(String msg) {
            //得到 房间消息
            viewModel.loadRoomMembers(roomId);
        }

        @Override
        public void onNoSayOneDay(String msg) {
            new CommDialog().showFull(getActivity(), getString(R.string.superManager_onspeek_title), msg, true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);
        }

        @Override
        public void onTopNotify(TopNotifyBean bean) {
            // On the first notice, three stubs are inflated into channels registered with one
            // manager. Each channel reports back to the manager through setListener, and the
            // manager spreads queued beans across the three channels.
            if (topNotifyManager == null) {
                View top_danmu_one = lazyInflater.stub_top_danmu_one.inflate();
                View top_danmu_two = lazyInflater.stub_top_danmu_two.inflate();
                View top_danmu_three = lazyInflater.stub_top_danmu_three.inflate();

                topDanmuOne = top_danmu_one.findViewById(R.id.top_danmu_one);
                topDanmuTwo = top_danmu_two.findViewById(R.id.top_danmu_two);
                topDanmuThree = top_danmu_three.findViewById(R.id.top_danmu_three);

                topNotifyManager = new TopNotifyDanmakuManager();
                topNotifyManager.addChannel(topDanmuOne);
                topNotifyManager.addChannel(topDanmuTwo);
                topNotifyManager.addChannel(topDanmuThree);

                topDanmuOne.setListener(topNotifyManager);
                topDanmuTwo.setListener(topNotifyManager);
                topDanmuThree.setListener(topNotifyManager);
            }
            topNotifyManager.enqueue(bean);
        }

        @Override
        public void onSelfNotify() {
            // Shows the kick toast and closes the room without a confirmation dialog.
            ToastUtil.show(AppCache.getContext(), getString(R.string.toast_kick_tips));
            roomInterface.closeRoom(false);
        }

        @Override
        public void onUpLevel(UpLevelModel upLevelModel) {
            // Forwards to the fragment's own overridable hook, which is empty in this class.
            BaseLiveRoomFragment.this.onUpLevel(upLevelModel);
        }

        @Override
        public void onChatMessage(ChatLineModel chatLine) {
            handleIncomingChat(chatLine);
        }

        @Override
        public void onWhisperSent(String message, String nickName, String uid, String isAdoreable) {
            // The four arguments pass straight through in the same positions: message becomes
            // appendSystemMessage's first parameter, and the nickname becomes its text.
            appendSystemMessage(message, nickName, uid, isAdoreable);
        }

        @Override
        public void onSanGuoResult(String value, String flag) {
            // Game events are dropped while the related child fragment is missing or not resumed.
            // The same pattern is used for the other game and PK updates below.
            if (sanguoFragment != null && sanguoFragment.isResumed()) {
                sanguoFragment.updateTotals(value, flag);
            }
        }

        @Override
        public void onChangeGame(int game_type) {

            // The switch reads the old game type before it is overwritten. For example, a change
            // from 1 to 0 hides the struggle fragment first and then stores 0. Types outside 0 to
            // 2 reset nothing.
            switch (entenModel.getGame_type()) {
                case 0:
                    if (null != sanguoFragment) {
                        sanguoFragment.resetBetFlag();
                    }
                    break;
                case 1:
                    if (null != struggleFragment) {
                        struggleFragment.markHidden();
                    }
                    break;
                case 2:
                    if (null != bombFragment) {
                        bombFragment.resetBetFlag();
                    }
                    break;
            }
            entenModel.setGame_type(game_type);
        }


        @Override
        public void onLhdUserBet(LhdUserBetModel model) {
            if (struggleFragment != null && struggleFragment.isResumed()) {
                struggleFragment.onUserBet(model);
            }
        }

        @Override
        public void onLhdGameResult(LhdGameResultModel result) {
            if (struggleFragment != null && struggleFragment.isResumed()) {
                struggleFragment.showGameResult(result);
            }
        }

        @Override
        public void onLhdBetStatus(int canBet) {
            if (struggleFragment != null && struggleFragment.isResumed()) {
                struggleFragment.onGameStatus(canBet);
            }
        }

        @Override
        public void onUserUpdate(String msg) {
            // msg carries the leaving user's uid. Decrementing joinCount lowers the shown total:
            // audienceCount 20 with joinCount 0 becomes 19 after one leave.
            joinCount -= 1;
            roomHeadView.removeMemberByUid(msg);
            refreshAudienceCount();
        }

        @Override
        public void onPlayCardBet(String cardNum, String point, String seconds, String gameId) {
            if (bombFragment != null && bombFragment.isResumed()) {
                bombFragment.updateCampStake(cardNum, point, seconds, gameId);
            }
        }

        @Override
        public void onGuardChange(GuardWeek data) {
            // Reloads the members and sets the guard data on the head view straight from the push.
            viewModel.loadRoomMembers(roomId);
            roomHeadView.setGuardInfo(data);
        }

        @Override
        public void onBetTip(String msg) {
            // Missing fields fall back to defaults through optString and optBoolean: uid becomes
            // "" and isNoSpeek becomes false. The mute flag changes only when the uid is the
            // signed-in user's, but a type 10 notice line is appended for every tip.
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String uid = jsonObject.optString("uid");
                boolean isNoSpeek = jsonObject.optBoolean("isNoSpeek");
                String name = jsonObject.optString("name");

                if (uid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                    if (isNoSpeek) {
                        entenModel.setIsnowords(true);
                    } else {
                        entenModel.setIsnowords(false);
                    }
                }
                appendLocalMessage(10, String.format("系统消息：用户\"%s\"已被禁言", name));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPkEnd(ServicePkEndBean bean) {
            // A type 2 end clears the PK flag. A type 1 end with a positive timeout is also passed
            // to the host. The PK fragment gets the state in every case, if it is resumed.
            int type = bean.getData().getType();
            int is_abnormal = bean.getData().getIs_abnormal();
            long timeout = bean.getData().getTimeout();
            String suid = bean.getData().getSuid();

            if (type == 2) {
                entenModel.setOnPKing(false);
            }
            if (type == 1 && timeout > 0) {
                roomInterface.onPkEnd(bean);
            }
            updatePkState(suid, type, is_abnormal);

        }

        @Override
        public void onRoomBroadcast(String msg) {
            // 弹出 抢红包
            ensureRedpackView();
            // The payload is double-encoded: the outer object holds a JSON string under "msg",
            // which is parsed again. A missing "msg", "flag" or "endTS" throws JSONException, and
            // no red packet is shown.
            try {
                JSONObject rawObj = new JSONObject(msg);
                String msgObj = rawObj.getString("msg");
                JSONObject msgJson = new JSONObject(msgObj);
                String flag = msgJson.getString("flag");
                String endTS = msgJson.getString("endTS");
                RedpacketModel model = new RedpacketModel();
                model.endTS = endTS;
                model.flag = flag;
                redpackView.showOrQueue(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onGiftAnimation(GiftAnimationModel model) {
            showGiftAnimation(model);
        }

        @Override
        public void onDockerStatus(boolean isLinking) {
            // Wrapping the flag in a Switch and posting it to switchStateLiveData sends it to
            // handleSocketSwitch through the observer registered in observeLiveData.
            Switch switchState = new Switch();
            switchState.setSwitchs(isLinking);
            viewModel.switchStateLiveData.setValue(switchState);
        }

        @Override
        public void onWapLogin() {
            roomInterface.closeRoom(false);
        }

        @Override
        public void onLiveWarning(String topMsg, String bottomMsg, String btnMsg) {
            HGAlertDialog dialog = new HGAlertDialog(getContext(), topMsg, bottomMsg, btnMsg, false, false, null);
            dialog.show();
        }

        @Override
        public void onPkProcess(PkProcessBean bean) {
            //动态PK进度同步
            if (pkControlFragment != null && pkControlFragment.isResumed()) {
                pkControlFragment.updateScores(bean.getData().getThisUidData(), bean.getData().getOtherUidData());
            }
        }

        @Override
        public void onPkStart(long time, int serviceCount) {
            // The PK flag is set only while roomInterface is non-null. The countdown time goes to
            // the host only when the room is not the user's own.
            if (roomInterface != null) {
                entenModel.setOnPKing(true);
            }
            if (!isSelfRoom()) {
                roomInterface.onTimeUpdate(time);
            }
        }

        @Override
        public void onDanmaku(final DanmakuEntity danmuData) {
            // The full-room danmaku channel is inflated on the first message. sendFreeDanmaku uses
            // the same guard, so whichever runs first creates the channel.
            if (quanZhanDanmakuManager == null) {
                quanZhanDanmakuManager = new DanmakuActionManager();
                View danmu_quanzhan = lazyInflater.stub_danmu_quanzhan.inflate();
                quanZhanDanmakuChannel = danmu_quanzhan.findViewById(R.id.danmu_quanzhan);
                quanZhanDanmakuChannel.setListener(quanZhanDanmakuManager);
                quanZhanDanmakuManager.addChannel(quanZhanDanmakuChannel);
            }
            quanZhanDanmakuManager.enqueue(danmuData);
        }

        @Override
        public void onTransfer(final AlltransferModel alltransferModel) {
            // The transfer channel is built once with a ChuanSongMenListener, so taps on transfer
            // items reach onTransferRoomClick.
            if (chuanSongDanmakuManager == null) {
                View danmu_chuansong = lazyInflater.stub_danmu_chuansong.inflate();
                chuanSongDanmu = danmu_chuansong.findViewById(R.id.danmu_chuansong);
                chuanSongDanmakuManager = new DanmakuActionManagercs(new ChuanSongMenListener());
                chuanSongDanmu.setListener(chuanSongDanmakuManager);
                chuanSongDanmakuManager.addChannel(chuanSongDanmu);
            }
            chuanSongDanmakuManager.enqueue(alltransferModel);
        }

        @Override
        public void onKicked() {
            roomInterface.onResume2();
            new CommDialog().showFull(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.superManager_Kick_off_room), true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onOK() {
                    roomInterface.closeRoom(false);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onEnterRoom(boolean isLiving) {
            MobclickAgent.onEvent(getActivity(), "interact_anchor");
            // The analytics event is logged for every entry, but the pending counter only grows
            // when isLiving is false.
            if (isLiving) {
                return;
            }

            pendingMessageCount++;
        }

    }

    /**
     * Shared callback that ignores both outcomes. It is used for fire-and-forget sends such as
     * follow, share and backpack gift messages.
     */
    public class MessageSendCallback implements TIMValueCallBack {

        MessageSendCallback() {
        }

        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSuccess(Object o) {

        }
    }

    /**
     * Returns null as a Kotlin Unit so it can serve as the red packet view's two-argument
     * callback. A muted user gets a toast and nothing is sent; otherwise a type 260 message
     * carrying the packet id is sent, and the line is only appended locally after the send
     * succeeds.
     */
    private Unit sendGrabRedpacket(String nickName, String redpackId) {
        LogUtil.debug("点击了抢红包" + redpackId);
        if (!entenModel.getIsnowords()) {
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 260, userInfo, redpackId, "0", nickName, "", "", new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String msg) {
                    // Only error 10017 produces the mute toast; any other send error is silent.
                    if (code == 10017) {
                        ToastUtil.show(BaseLiveRoomFragment.this.getActivity(), getString(R.string.tips_chat_message_nospeek));
                    }
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    BaseLiveRoomFragment.this.appendUserMessage(260, redpackId, "");
                }
            });
        } else {
            ToastUtil.show(getActivity(), getString(R.string.tips_chat_message_nospeek));
        }
        return null;
    }

    private void handleSocketSwitch(Switch switchState) {
        LogUtil.debug("socket是否需要打开：" + switchState.isSwitchs());
        if (switchState.isSwitchs()) {
            SocketIOUtils.isUseSocket = true;
            // When the socket is already authenticated, the room is created or joined at once.
            // Otherwise a socket is opened with the user id and token, and the AuthListener set in
            // observeLiveData creates or joins the room once authentication completes.
            if (SocketIOUtils.getInstance().getAuthed()) {
                if (roomMode == 0) {
                    SocketIOUtils.getInstance().createRoom(liveModel.getChatRoomId());
                } else {
                    SocketIOUtils.getInstance().joinRoom(liveModel.getChatRoomId());
                }
            } else {
                SocketIOUtils.getInstance().onCreateSocket(UserInfoManager.INSTANCE.getUserId() + "", UserInfoManager.INSTANCE.getUserToken());
            }
        } else {
            // Turning the socket off closes it and falls back to loading the member list over
            // HTTP.
            SocketIOUtils.isUseSocket = false;
            SocketIOUtils.getInstance().closeSocket();
            viewModel.loadRoomMembers(roomId);
        }
    }

    /**
     * 观众列表同步
     *
     * @param result 观列表响应结果
     */
    private void onAudienceListLoaded(CommonListResult<MamberModel> result) {
        // The member list is replaced on every load, but the server count is only taken while
        // audienceCount is still 0. Later totals move only through joinCount.
        roomHeadView.setMemberList(result.data);

        // Only update audienceCount from server if it's 0 (initial load)
        if (audienceCount == 0) {
            audienceCount = result.count;
            refreshAudienceCount();
        }
    }

    /**
     * 刷新在线人数显示
     */
    private void refreshAudienceCount() {
        // For example, audienceCount 120 plus joinCount 3 puts "123" into the formatted string.
        long total = audienceCount + joinCount;
        if (roomMode == 1) {
            roomHeadView.setOnlineCountText(getString(R.string.peopele_watch, String.valueOf(total)));
        } else {
            roomHeadView.setOnlineCountText(getString(R.string.people, String.valueOf(total)));
        }
    }

    /**
     * 排行榜
     */
    private void onHotRankLoaded(CommonParseModel<HotrankModel> parseModel) {
        // Nothing is updated when the response has no current entry. The rank index goes to the
        // head view as a string and to the hook as an int.
        if (parseModel.data.getCurrent() != null) {
            this.roomHeadView.setHotRank(parseModel.message, parseModel.data.getCurrent().getMyinx() + "");
            onHotRankUpdate(parseModel.message, parseModel.data.getCurrent().getMyinx());
        }
    }

    /**
     * Hook for subclasses, called after each hot-rank load that has a current entry; it is empty
     * here.
     */
    public void onHotRankUpdate(String rankings, int myRank) {

    }

    private void onGuardWeekLoaded(GuardWeek guardWeek) {
        roomHeadView.setGuardInfo(guardWeek);
    }

    /**
     * banner
     */
    private void onBannerListLoaded(List list) {
        // Banners are bound every time, then hidden at once while a PK is running.
        this.bannerViewer.bindBanners(getActivity(), roomId, list);
        if (this.entenModel != null && this.entenModel.isOnPKing()) {
            this.bannerViewer.setVisibility(View.GONE);
        }
    }

    /**
     * 公告栏
     */
    private void addHistoryMessages(List<String> list) {
        // The caller's list is reversed in place because appendChatLine inserts each type 13 line
        // at index 0. For example, [a, b, c] becomes [c, b, a], and inserting c, then b, then a at
        // the front leaves a, b, c in order at the top of the chat.
        Collections.reverse(list);
        for (int i = 0; i < list.size(); i++) {
            appendLocalMessage(13, list.get(i));
        }
    }

    /**
     * 贝壳
     */
    private void onLiverPerlLoaded(LiverPerlBean bean) {
        LiverPerlBean.DataBean data = bean.getData();
        if (data != null) {
            String shell = data.getShell();
            // The shell value must be a numeric string. Float.parseFloat throws on anything else.
            this.roomHeadView.setShellValueText(Float.parseFloat(shell));
        }
    }

    private void onPkValueLoaded(PKValueBean bean) throws Exception {
        // A null result tears down the PK view by exiting and dismissing it.
        if (bean == null) {
            pkControlFragment.exitPk();
            pkControlFragment.dismissPk();
        }
    }

    /**
     * A failed query tears down the PK view the same way as a null result.
     */
    private void onPkValueError(Throwable e) throws Exception {
        pkControlFragment.exitPk();
        pkControlFragment.dismissPk();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        // The PK state is re-queried on every resume, but only once a PK fragment has been
        // created.
        if (pkControlFragment != null) {
            ReposityManager.getInstance().getReposity(RoomReposity.class).getPKBuyGrabTopUid(roomId)
                    .subscribe(this::onPkValueLoaded, this::onPkValueError);
        }
    }

    /**
     * 切换 输入框字体
     */
    public void updateChatAdapters(ImageView click) {
        // Both adapters toggle their text size together. The chat adapter also gets the tapped
        // icon and the two chat containers it resizes.
        if (null != chatMsgAdapter) {
            chatMsgAdapter.toggleFontSize(click, topChatLayout, chatLayout);
        }
        if (null != rewardAdapter) {
            rewardAdapter.toggleTextSize();
        }
    }

    /**
     * 更新网速
     */
    public void updateNetSpeed(Bundle bundle) {
        //NET_SPEED
        if (netSpeedView == null || bundle == null) {
            return;
        }
        // A missing NET_SPEED key reads as 0, which shows as "0kb".
        String netSpeed = bundle.getInt("NET_SPEED") + "kb";
        netSpeed = TextUtils.isEmpty(netSpeed) ? "0kb" : netSpeed;
        netSpeedView.setText(netSpeed);
    }

    /**
     * 以图片数字显示倍数并播放缩放动画
     */
    @Deprecated
    private void showMultipleMedal(int multiple, LinearLayout container) {
        // Each digit of the multiplier becomes an asset image tag, followed by a suffix image. For
        // example, 25 gives shuzi2.png, shuzi5.png and then beishu.png. Empty pieces from
        // split("") are skipped by the isEmpty check.
        container.removeAllViews();
        String[] digits = String.valueOf(multiple).split("");
        StringBuilder builder = new StringBuilder();
        for (String digit : digits) {
            if (!digit.isEmpty()) {
                builder.append("<img src='file:///android_asset/medal/shuzi");
                builder.append(digit);
                builder.append(".png");
                builder.append("'>");
            }
        }
        StringBuilder html = builder.append("<img src='file:///android_asset/medal/beishu.png'>");
        TextView textView = new TextView(mContext);
        NetWorkGlideImageGetter imageGetter = new NetWorkGlideImageGetter(mContext, textView);
        Spanned spanned = Html.fromHtml(html.toString(), imageGetter, null);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setText(spanned);
        container.addView(textView);
        container.setVisibility(View.VISIBLE);
        // Scales from 0 to full size about the container's centre, over 300 ms after a 100 ms
        // delay.
        ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(300L);
        animation.setStartOffset(100L);
        container.startAnimation(animation);
        vibrator.vibrate(vibratePattern, -1);
    }

    /**
     * 展示礼物动画 开始
     */
    public void handleGiftAnimation(GiftAnimationModel giftModel) {
        if (giftModel != null) {
            showGiftAnimation(giftModel);
        }
    }

    /**
     * 展示高级 用户进入动画
     */
    public void showNobleAnimation(String normalMsg) {
        // The entrance-animation fragment is looked up once by its container id in the child
        // fragment manager, then cached.
        if (nobleAnimationFragment == null) {
            nobleAnimationFragment = (EnterRoomAnimalFragment) getChildFragmentManager().findFragmentById(R.id.fmNobleAnimation);
        }
        nobleAnimationFragment.addEnterMessage(normalMsg);
    }

    public boolean isReady() {
        return canShow;
    }

    /**
     * 显示个人信息弹窗
     *
     * @param opponentId 用户 uid
     */
    protected void showPersonalInfoDialog(String opponentId) {
        // The dialog is shown in the child fragment manager. It needs chatRoomMgr from
        // setViewData, and its callbacks go to personalDialogListener.
        FragmentManager fm = getChildFragmentManager();
        PersonalInfoFragmengDailog personalDialog = new PersonalInfoFragmengDailog();
        personalDialog.setPersonalDialogListener(personalDialogListener);
        personalDialog.setRoomData(roomId, opponentId, this.entenModel, chatRoomMgr.getConversation());
        personalDialog.show(fm);
    }

    /**
     * 打开私聊页面
     */
    private void openPrivateChat(String peer) {
        // Opens the private chat route for a one-to-one conversation with the given peer id.
        Postcard postcard = ARouter.getInstance().build("/message/private_chat").withSerializable("conv_type", TIMConversationType.C2C)
                .withString("conv_peer", peer);
        PRouter.navigate(getActivity(), postcard);
    }

    /**
     * 接收消息
     */
    public void handleIncomingChat(ChatLineModel line) {
        try {
            // Every line passes three filters in order: drop lines from the filtered uid, drop
            // lines while detached, then drop lines from any user on the block list. The block
            // list is scanned in full for each line.
            if (!selfUserId.equals(line.userId)) {
                if (chatLines == null || !isAdded()) {
                    return;
                }
                for (int i = 0; i < BlockSp.INSTANCE.getBlockUser().size(); i++) {
                    if (line.userId.equals(BlockSp.INSTANCE.getBlockUser().get(i).getAuid())) {
                        return;
                    }
                }
                appendChatLine(line);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The bundle passed in is read as the argument bundle for roomId. setRoomData later
        // replaces roomId with the live model's room id.
        Bundle bundle = savedInstanceState;
        roomId = bundle.getString("roomId");
        // Events start flowing only after initRoomData calls setEnabled(true) on this processor.
        roomMessageProcess = new RoomMessageProcess(getActivity(), new RoomMessageListener(), roomId);
    }

    @Override
    protected void initView(View view) {
        lazyInflater = new RoomWigdtLazyInflater(view);
        rewardRecyclerView = view.findViewById(R.id.rcvMyReward);
        chatRecyclerView = view.findViewById(R.id.rcvChatLine);
        bannerViewer = view.findViewById(R.id.bannerRoom);
        netSpeedView = view.findViewById(R.id.tvNet);
        topChatLayout = view.findViewById(R.id.topChatlayout);
        chatLayout = view.findViewById(R.id.chatlayout);
        // Registers this fragment as the message listener of the conversation provider service;
        // onDestroyView clears it.
        IConversationProvider conv = (IConversationProvider) PRouter.getService("/message/conversation_fragment");
        conv.setMessageListener(BaseLiveRoomFragment.this);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // roomInterface must already be set by onAttach, because the chat room manager comes from
        // the host.
        this.chatRoomMgr = roomInterface.getChatRoomMgr();
        UserInfoManager.INSTANCE.setLivingRoom(true);

        LinearLayoutManager rewardLayoutManager = new LinearLayoutManager(this.getContext());
        rewardLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rewardAdapter = new MyRewardAdapter(R.layout.item_my_reward_msg, rewardGifts);
        rewardRecyclerView.setAdapter(rewardAdapter);
        rewardRecyclerView.setLayoutManager(rewardLayoutManager);


        chatLayoutManager = new LinearLayoutManager(this.getContext());
        chatLayoutManager.setOrientation(RecyclerView.VERTICAL);
        chatMsgAdapter = new ChatMsgAdapter(mContext, R.layout.item_chat_line, chatLines, this);
        chatRecyclerView.setAdapter(chatMsgAdapter);
        // Stacking from the end keeps the newest lines at the bottom, next to the input area.
        chatLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(chatLayoutManager);


        chatMsgAdapter.notifyDataSetChanged();

        // The vibrator is taken here, so vibration in the coin listener and showMultipleMedal
        // depends on setViewData having run.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Registered here and unregistered in onDestroyView, so onEvent only fires while the view
        // exists.
        EventBus.getDefault().register(this);
        onRoomReady();
    }

    /**
     * 创建当前用户的聊天消息
     */
    public ChatLineModel createChatLine(int userAction, String normal_Msg) {
        // Copies the signed-in user's identity, VIP level, honour image and member and agent flags
        // into a new line. Callers add the msg JSON.
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLineModel = new ChatLineModel();
        chatLineModel.userAction = userAction;
        chatLineModel.userId = userInfo.getUid();
        chatLineModel.headPic = userInfo.getAvatar();
        chatLineModel.nickName = userInfo.getNickname();
        chatLineModel.vipLevel = userInfo.getVip().getLevel();
        chatLineModel.normal_Msg = normal_Msg;
        chatLineModel.honuorImg = userInfo.getVip().getOnimg();
        chatLineModel.isMember = userInfo.isMember();
        chatLineModel.isAgent = userInfo.isIs_agent();
        return chatLineModel;
    }

    /**
     * 添加 本地提示消息
     */
    public void appendLocalMessage(int msgType, String text) {
        // Local notices go through handleIncomingChat like received lines, so the same filters
        // apply. If selfUserId equals the user's own uid, these notices are dropped too.
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLineModel = createChatLine(msgType, text);

        MsgModel msgModel = new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip().getLevel(), text, userInfo,
                userInfo.getUid(), userInfo.getVip().getOnimg(),
                userInfo.getMedals().getOnimg(),
                userInfo.getAdorable(), userInfo.getGuard_tag(), userInfo.isIs_agent());
        chatLineModel.msg = JsonUtil.toJson(msgModel);

        handleIncomingChat(chatLineModel);

    }

    /**
     * 发送 消息
     */
    public void appendUserMessage(int actionType, String text, String normalMsg) {
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();

        ChatLineModel chatLineModel = createChatLine(actionType, text);

        // Unlike appendLocalMessage, this uses the longer MsgModel constructor with flag "0",
        // empty extra fields, normalMsg, and the member flag.
        MsgModel msgModel = new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip().getLevel(), text, userInfo,
                userInfo.getUid(), userInfo.getVip().getOnimg(),
                userInfo.getMedals().getOnimg(),
                userInfo.getAdorable(), userInfo.getGuard_tag(), "0", "", "", normalMsg, userInfo.isMember(), userInfo.isIs_agent());
        chatLineModel.msg = JsonUtil.toJson(msgModel);

        handleIncomingChat(chatLineModel);

    }

    /**
     * 添加 279 类型的聊天消息
     */
    public void appendSystemMessage(String actionType, String text, String normalMsg, String isPublic) {
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // The line is always type 279. The parameter named actionType is used as the visible text,
        // and text and normalMsg fill the model's extra fields with flag "1".
        ChatLineModel chatLineModel = createChatLine(279, actionType);

        MsgModel msgModel = new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip().getLevel(), actionType, userInfo,
                userInfo.getUid(), userInfo.getVip().getOnimg(),
                userInfo.getMedals().getOnimg(),
                userInfo.getAdorable(), userInfo.getGuard_tag(), "1",
                text, normalMsg, isPublic, userInfo.isMember(), userInfo.isIs_agent());
        chatLineModel.msg = JsonUtil.toJson(msgModel);

        handleIncomingChat(chatLineModel);

    }

    /**
     * 展示 礼物动画
     */
    @SuppressLint("SetTextI18n")
    public void showGiftAnimation(GiftAnimationModel gm) {
        // Nothing is shown until setRoomData has supplied liveModel.
        if (null == gm || liveModel == null) {
            return;
        }
        // The shell counter rises only when the gift has no recipient name or is for the host, has
        // a grab price, and uses coin type "0". For example, price "2.5" times amount 4 adds 10.0.
        // When chargeAssign is present, its value is added instead.
        if ((gm.getOtherName() == null || gm.getOtherName().equals(this.liveModel.getHost().getUsername())) && null != gm.getGrab_shell_price() && null != gm.getCoinType() && gm.getCoinType().equals("0")) {//如果礼物的coinType是贝壳
            float i = roomHeadView.getShellValue();
            float f;

            if (gm.getData() == null || TextUtils.isEmpty(gm.getData().getChargeAssign())) {
                f = Float.parseFloat(gm.getGrab_shell_price()) * gm.getGiftAmount();
            } else {
                f = Float.parseFloat(gm.getData().getChargeAssign());
            }
            LogUtil.debug("shell 当前--> " + i + " 礼物增加--> " + f);

            roomHeadView.setShellValueText(i + f);
        }
        // Gifts with category "2" use the big-gift layer, which is inflated on first use, and also
        // refresh the hot rank. All other gifts go to the normal slots.
        if (gm.getCid().equals("2")) {

            if (null == bigGiftFactory) {
                bigGiftFactory = new BigAnimationFactory();
                View bg = lazyInflater.stub_view_big_gift.inflate();
                bigGifHeadView = bg.findViewById(R.id.BigGif_head);
                bigGifVipIcon = bg.findViewById(R.id.BigGif_iconVip);
                bigGifVipVipIcon = bg.findViewById(R.id.BigGif_iconVVip);
                bigGiftSvga = bg.findViewById(R.id.svgaBigGift);
                bigGifUserIdView = bg.findViewById(R.id.BigGif_userId);
                bigGifContentView = bg.findViewById(R.id.BigGif_content);
                bigGiftLayout = bg.findViewById(R.id.BigGiftView);
            }
            viewModel.loadHotRank(roomId);
            bigGiftFactory.init(mContext, bigGiftSvga, bigGifHeadView, bigGifUserIdView, bigGifVipIcon, bigGifVipVipIcon, bigGifContentView, gm, bigGiftLayout);
        } else {
            playNormalGiftAnimation(gm);
        }

        // The multiplier defaults to -1 when absent. For example, "3" parses to 3, and since it is
        // above 0 the gift joins the reward list, but only if the sender's nickname matches the
        // user's.
        int mutil = -1;
        if (gm.data != null && gm.data.getMutil() != null && !gm.data.getMutil().isEmpty()) {
            mutil = Integer.parseInt(gm.data.getMutil());
        }
        if (mutil > 0) {
            if (gm.userName.equals(UserInfoManager.INSTANCE.getUserInfo().getNickname())) {
                rewardGifts.add(gm);
                rewardAdapter.notifyDataSetChanged();
            }
        }


    }

    private void playNormalGiftAnimation(GiftAnimationModel gm) {
        if (String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(gm.uid)) {
            Log.d("setGiftModel", "setGiftModel " + "我来了 " + gm.getName());
        }
        if (gm.data != null && gm.data.getMutil() != null && !gm.data.getMutil().isEmpty()) {
            Integer.parseInt(gm.data.getMutil());
        }
        if (normalGiftFactory == null) {
            Log.d("getWrapCoroutine", "normalGiftAnimationFactory ");
            View v = lazyInflater.stub_gift.inflate();
            giftShowA = v.findViewById(R.id.giftShowA);
            giftShowB = v.findViewById(R.id.giftShowB);
            giftShowC = v.findViewById(R.id.giftShowC);
            giftShowD = v.findViewById(R.id.giftShowD);
            // Slots are handed to the factory in the order B, C, D, A, and all four share the coin
            // listener.
            List<IgiftView> list = new ArrayList<>();
            list.add(giftShowB);
            list.add(giftShowC);
            list.add(giftShowD);
            list.add(giftShowA);
            normalGiftFactory = new AnimationFactory(list);
            giftShowB.anchorListener = gift500AnimaListener;
            giftShowC.anchorListener = gift500AnimaListener;
            giftShowD.anchorListener = gift500AnimaListener;
            giftShowA.anchorListener = gift500AnimaListener;
            // Registered as a lifecycle observer so the factory follows the fragment's lifecycle.
            // onDestroyView also calls its onDestroy.
            getLifecycle().addObserver(normalGiftFactory);


        }

        normalGiftFactory.enqueue(gm);

    }

    /**
     * 给别人 送礼物  你是房主 dialog 送礼物
     *
     * @param receiverId          给 指定 uid
     * @param name                名称
     * @param head
     * @param isHideOrPackageGift ishideGift 活动
     */
    protected void showGiftDialog(boolean isHideOrPackageGift, String receiverId, String name, String head) {
        // A second request while the dialog is resumed is ignored.
        if (giftDialogFragment != null && giftDialogFragment.isResumed()) {
            return;
        }
        giftDialogFragment = GiftDialogFragment.newInstance(receiverId, name, head, roomId, this.entenModel.getWapurl(), isSelfRoom(), isHideOrPackageGift);
        giftDialogFragment.setListeners(giftListener, backpackListener);
        // Shown in the parent fragment manager, not the child one. dismissGiftDialog and
        // onCloseGiftView close it.
        giftDialogFragment.show(getFragmentManager());
    }


    @Override
    public void onReplyClick(String name, String sendtimestamp, String msg, int position) {
        // Set before the dialog opens and cleared in onDismiss, so name taps in chat are ignored
        // while translation is open.
        isTranslating = true;
        TranslateDialogFragment
                .Companion
                .newInstance(name, sendtimestamp, msg, position)
                .setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDismiss(@NotNull DialogFragment dialogFragment, @NotNull Object any) {
                        isTranslating = false;
                    }

                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialogFragment, @NotNull Object any) {

                    }

                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialogFragment, @NotNull Object any) {

                    }

                })
                .show(getChildFragmentManager());
    }

    public class HeadViewListener implements LiveRoomHeadView.HeadViewCallBack {
        @Override
        public void onAvatarClick(String opponentId) {
            showPersonalInfoDialog(opponentId);
        }

        @Override
        public void onRankClick() {
            // A new rank popup is not created while one is already showing.
            if (hotRankPop != null && hotRankPop.isShowing()) {
                return;
            }
            hotRankPop = new HotRankPop(getActivity(), isSelfRoom(), roomId, new HotRankCallback() {
                @Override
                public void onUidClick(String uid) {
                    showPersonalInfoDialog(uid);
                }
            });
            hotRankPop.showAt(getActivity());
        }

        @Override
        public void onExtraClick() {
            WebTransportModel model = new WebTransportModel();
            // Opens the web ranking page for the host, passing the host uid in the transport
            // model.
            model.url = EnvironmentConfig.HOST_URL + "/webview/ranking";
            model.title = "主播排行榜";
            model.auid = liveModel.getHost().getUid();
            Postcard maControl = ARouter.getInstance().build("/web/web")
                    .withSerializable("web_url_model", model);
            PRouter.navigate(getActivity(), maControl);
        }

        @Override
        public void onPearlsClick() {
            Postcard maControl = ARouter.getInstance().build("/userCenter/MyFansRankActivity")
                    .withString("uid", roomId);
            PRouter.navigate(getActivity(), maControl);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onFollowClick() {
            // A successful follow call goes to followHost with the response's medal flag; errors
            // are only printed.
            ReposityManager.getInstance().getReposity(UserReposity.class)
                    .followUser(UserInfoManager.INSTANCE.getUserId(), "follow", roomId, "")
                    .subscribe(response -> handleFollowResponse(response), ex -> ex.printStackTrace());
        }

        private void handleFollowResponse(FollowResponse response) throws Exception {
            if (response != null) {
                followHost(response.isYaMedals());
            }
        }

        @Override
        public void onGuardClick() {
            // The guard dialog opens only when Utility.isFastDoubleClick() returns true. A missing
            // guard week shows a toast instead.
            if (Utility.isFastDoubleClick()) {
                if (roomHeadView.getGuardWeek() == null) {
                    ToastUtil.show(mContext, "守护加载未完成");
                } else {
                    new GuardDialog(getContext(), isSelfRoom(), roomHeadView.getGuardWeek(), new GuardDialog.onGuardChargeListener() {

                        @Override
                        public void onCharge() {
                            showGiftDialog(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                        }

                        @Override
                        public void onAvatar(String uid) {
                            onNameClick(uid);
                        }
                    });

                }
            }


        }
    }

    /**
     * 观看直播事件
     */
    @Subscribe
    public void onEvent(EventWatchLive live) {
        // Live events posted on the default bus reload the room through the host.
        roomInterface.onRoomModelLoaded(live.liveModel);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BaseRoomInterface, or the cast throws
        // ClassCastException.
        roomInterface = (BaseRoomInterface) context;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from events, stops every danmaku manager and the gift factory, clears the
        // host reference and the heartbeat, and detaches the conversation listener before the view
        // is torn down.
        EventBus.getDefault().unregister(this);
        if (topNotifyManager != null) {
            topNotifyManager.stopAll();
        }

        if (chuanSongDanmakuManager != null) {
            chuanSongDanmakuManager.stopAll();
        }

        if (quanZhanDanmakuManager != null) {
            quanZhanDanmakuManager.stopAll();
        }
        if (normalGiftFactory != null) {
            normalGiftFactory.onDestroy();
        }
        roomInterface = null;
        cancelHeartbeatTimer();
        IConversationProvider conv = (IConversationProvider) PRouter.getService("/message/conversation_fragment");
        conv.setMessageListener(null);
        super.onDestroyView();
    }

    protected void cancelHeartbeatTimer() {
        // Resets the tick counter and releases both the timer and its task. Calling it when
        // nothing is running only resets the counter.
        secondsElapsed = 0;

        if (heartbeatTimer != null) {
            heartbeatTimer.purge();
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    protected void showPrivateChat() {
        RoomPrivateChatFragment chat = RoomPrivateChatFragment.newInstance(roomId);
        chat.show(getChildFragmentManager());
    }

    public boolean isSelfRoom() {
        // The room is the user's own when its room id equals the signed-in user's uid.
        if (roomId.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancelling first ensures only one timer runs. The task first fires after 1 s, then every 1
     * s, on the Timer's background thread.
     */
    protected void startHeartbeat() {
        cancelHeartbeatTimer();
        heartbeatTimer = new Timer();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                secondsElapsed++;
                sendHeartbeat();
            }
        };
        heartbeatTimer.schedule(heartbeatTask, 1000, 1000);
    }

    /**
     * 每秒上报心跳，每30秒刷新房间数据
     */
    protected void sendHeartbeat() {
        // Runs on the timer thread and reports joins, pending count and live seconds on every
        // tick. Members, hot rank and pearls reload when the tick is a multiple of 30, for example
        // at ticks 30 and 60.
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .heartbeat(UserInfoManager.INSTANCE.getUserId(), joinCount, pendingMessageCount, roomHeadView.getLiveTimeSeconds()).subscribe();
        if (secondsElapsed % 30 == 0) {
            this.viewModel.loadRoomMembers(roomId);
        }
        if (secondsElapsed % 30 == 0) {
            viewModel.loadHotRank(roomId);
        }
        if (secondsElapsed % 30 == 0) {
            this.viewModel.loadLiverPerls(roomId);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void observeLiveData() {
        // The socket listeners are set here; the AuthListener finishes the create or join that
        // handleSocketSwitch starts before authentication.
        SocketIOUtils.getInstance().setRefreshMemberListener(refreshMemberListener);
        SocketIOUtils.getInstance().setAuthListener(new SocketIOUtils.AuthListener() {
            @Override
            public void OnAuthed() {
                if (roomMode == 0) {
                    SocketIOUtils.getInstance().createRoom(liveModel.getChatRoomId());
                } else {
                    SocketIOUtils.getInstance().joinRoom(liveModel.getChatRoomId());
                }
            }

            @Override
            public void onDisconnect() {
            }
        });
        // Every stream is observed with the fragment as lifecycle owner. Each one routes into a
        // private handler above, except the coin stream, whose observer is empty.
        this.viewModel.switchStateLiveData.observe(this, this::handleSocketSwitch);
        this.viewModel.memberListLiveData.observe(this, (observer) -> onAudienceListLoaded(observer));
        this.viewModel.hotRankLiveData.observe(this, observer -> onHotRankLoaded(observer));
        this.viewModel.coinLiveData.observe(this, observer -> {

        });
        this.viewModel.guardWeekLiveData.observe(this, data -> onGuardWeekLoaded(data));
        this.viewModel.bannerLiveData.observe(this, bannerList -> onBannerListLoaded(bannerList));
        this.viewModel.announceLiveData.observe(this, announceModels -> addHistoryMessages(announceModels));
        this.viewModel.liverPerlLiveData.observe(this, bean -> onLiverPerlLoaded(bean));

    }

    private void onRoomReady() {

    }

    /**
     * Must run before initRoomData and before gift display, since both read these models. roomId
     * is replaced by the live model's room id.
     */
    public void setRoomData(LiveModel liveModel, EntenModel entenModel) {
        this.liveModel = liveModel;
        this.entenModel = entenModel;
        roomId = liveModel.getAvRoomId();
    }

    /**
     * 进入房间后初始化数据
     */
    public void initRoomData() {
        // Runs only while the fragment is added. The counters are reset before the member load so
        // the first result's server count is taken as audienceCount.
        if (isAdded()) {
            startHeartbeat();
            viewModel.loadCoinRemain();
            viewModel.loadRoomConfig();
            viewModel.loadHotRank(roomId);
            viewModel.loadRoomData(roomId);
            viewModel.loadRoomExtra(roomId);
            long expireDoubleLevel = entenModel.getExpireDoubleLevel();
            // Remaining double-level time in seconds. For example, an expiry 600 s after now gives
            // 600; a past expiry gives a negative value.
            long now = System.currentTimeMillis() / 1000L;
            roomHeadView.addDoubleLevelTime(expireDoubleLevel - now);
            roomMessageProcess.setEnabled(true);
            audienceCount = 0L;
            joinCount = 0L;
            pendingMessageCount = 0;
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            // The room's VIP image, level and member flag overwrite the cached user info, so later
            // chat lines carry the room-specific values.
            if (!TextUtils.isEmpty(entenModel.getOnimg())) {
                userInfo.getVip().setOnimg(entenModel.getOnimg());
            } else {
                userInfo.getVip().setOnimg("");
            }
            userInfo.getVip().setLevel(entenModel.getVipLevel());
            userInfo.setMember(entenModel.isMember());
            UserInfoManager.INSTANCE.updateUserInfo(userInfo);
            viewModel.loadRoomMembers(roomId);
            ((IConversationProvider) PRouter.getService("/message/conversation_fragment")).refreshMessage();
            IMManager.rejoinGroup(EnvironmentConfig.IMSDK_BIGGROUDID);
        }
    }

    protected void followHost(boolean isYaMedals) {
        // Marks the host as followed, adds a local type 266 notice, updates the head view, and
        // sends a type 266 message addressed to the host uid.
        this.entenModel.setFollowed(true);
        MobclickAgent.onEvent(getActivity(), "interact_anchor");
        appendLocalMessage(266, getString(R.string.tips_follow_host));
        this.roomHeadView.setFollowVisible(true);
        LogUtil.debug("点击了追踪");
        messageSender.sendMessage(chatRoomMgr.getConversation(), 266, UserInfoManager.INSTANCE.getUserInfo(), "追踪了主播", this.liveModel.getHost().getUid(), messageSendCallback);
    }

    protected void showSendMessageDialog(String opponentId, String nickName, boolean isShutUped, boolean userRequest, int mode) {
        // The send fragment is created once, with a callback that routes its results back into
        // this fragment, and reused for every later call.
        if (sendMessageFragment == null) {
            sendMessageFragment = new SendMessageFragment();
            sendMessageFragment.setMessageCallback(new SendMessageFragment.MessageCallback() {
                @Override
                public void onMessageSent(int actionType, String text, String normalMsg) {
                    appendUserMessage(actionType, text, normalMsg);
                }

                @Override
                public void onBarrageSent(String text) {
                    sendFreeDanmaku(text);
                }

                @Override
                public void onWhisperSent(String message, String nickName, String uid, String isAdoreable) {
                    appendSystemMessage(message, nickName, uid, isAdoreable);
                }

                @Override
                public void onSendError(String msg) {
                    ToastUtil.show(AppCache.getContext(), msg);
                }

            });
        }
        // Does nothing while the send fragment is already added, removing, resumed or visible, or
        // while this fragment is not resumed.
        if (sendMessageFragment.isAdded() || sendMessageFragment.isRemoving() || sendMessageFragment.isResumed() || !isResumed() || sendMessageFragment.isVisible()) {
            return;
        }
        sendMessageFragment.showWithConfig(getFragmentManager(), opponentId, nickName, roomId, userRequest, isSelfRoom(), isShutUped, roomInterface.isLiving(), mode);

    }

    /**
     * 显示pk 模块
     */
    public void showPkFragment(String uid, String nickname, boolean userRequest, boolean isRefresh, boolean isOpponent, PKShowListener pkShowListener) {
        // Does nothing without a fragment manager or while a PK fragment is already resumed.
        // Otherwise it adds a new PK fragment and hides the banners, link-mic button and reward
        // list.
        if (getFragmentManager() != null) {
            if (pkControlFragment != null && pkControlFragment.isResumed()) {
                return;
            }
            pkControlFragment = PKControlFragment.newInstance(uid, nickname, userRequest, isRefresh, isOpponent);
            pkControlFragment.setCallback(new PKControlFragment.Callback() {

                @Override
                public void onPkClose() {
                    // Closing the PK restores what showing it hid. Link-mic stays hidden for rooms
                    // where is_robot is 1.
                    if (pkShowListener != null) {
                        pkShowListener.onPkShow();
                    }
                    roomInterface.onLeaveRoom();
                    if (bannerViewer != null) {
                        bannerViewer.setVisibility(View.VISIBLE);
                    }
                    if (viewerFootView != null) {
                        if (liveModel.getIs_robot() == 1) {
                            viewerFootView.setLinkMicVisible(false);
                        } else {
                            viewerFootView.setLinkMicVisible(true);
                        }
                    }
                    if (rewardRecyclerView != null) {
                        rewardRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (null != liverFootView) {
                        liverFootView.setPkState(1);
                    }
                }

                @Override
                public void onAvatarClick(@NotNull PKAvatarBean data) {
                    showPersonalInfoDialog(data.getUid() + "");
                }

                @Override
                public void onEnterRoom(@NotNull LiveModel model) {
                    roomInterface.onRoomModelLoaded(model);
                }
            });
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.fmLiveRoot, pkControlFragment, "pkControlFragment").show(pkControlFragment);

            // Committed allowing state loss so the PK panel can be added even after state was
            // saved.
            ft.commitAllowingStateLoss();
            if (pkShowListener != null) {
                pkShowListener.onPkHide();
            }
            if (bannerViewer != null) {
                bannerViewer.setVisibility(View.GONE);
            }
            if (viewerFootView != null) {
                viewerFootView.setLinkMicVisible(false);
            }
            if (rewardRecyclerView != null) {
                rewardRecyclerView.setVisibility(View.GONE);
            }

        }
    }

    public void updatePkState(String finalUid, int type, int is_abnormal) {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.updatePkState(finalUid, type, is_abnormal);
        }
    }

    public void stopPkControl() {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.exitPk();
        }
    }

    public void startPkControl() {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.hideReadyView();
        }
    }

    public boolean isPkControlResumed() {
        return pkControlFragment != null && pkControlFragment.isResumed();
    }

    /**
     * 添加聊天消息到列表
     */
    private void appendChatLine(ChatLineModel chatLine) {
        // Type 13 lines go to the top and are not capped. Other lines drop the oldest entry once
        // the list holds more than 100: at size 101, one is removed and one added, so it stays at
        // 101.
        if (chatLine.userAction == 13) {
            chatLines.add(0, chatLine);
        } else {
            if (chatLines.size() > 100) {
                chatLines.remove(0);
            }
            chatLines.add(chatLine);
        }
        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
            // After each change the list scrolls to the last line.
            chatLayoutManager.scrollToPositionWithOffset(chatMsgAdapter.getItemCount() - 1, 0);
        }
        MsgModel model = JsonUtil.fromJson(chatLine.msg, MsgModel.class);
        if (model == null) {
            return;
        }
        // A line whose sender carries this manager marker string triggers a member-list reload.
        String manager = model.isManagerStr;
        if (manager != null && manager.equals("是超管")) {
            viewModel.loadRoomMembers(roomId);
        }
    }

    @Override
    public void onNameClick(String uid) {
        if (!isTranslating) {
            showPersonalInfoDialog(uid);
        }
    }

    public class GiftListener implements GiftModuleListener {

        @Override
        public void onSendGiftStart(int totalNum, GiftModel.GrabsBean grabsBean) {
        }

        @Override
        public void onSendGiftError(String msg) {
        }

        @Override
        public void onClickRedpacket() {
            showRedpackSendDialog();
        }

        @Override
        public void onSendGiftCompleted(int num, int mutil, GiftModel.GrabsBean grabsBean, GiftAnimationModel.DataBean obj, String senderId, String content, boolean otherSendto) {
            // The multiplier value is passed to handleGiftSent as eventCode and the content as
            // receiverName.
            handleGiftSent(obj, grabsBean, num, mutil, senderId, content, otherSendto);
        }

        @Override
        public void onCloseGiftView() {
            // Dismisses the gift dialog only while it is resumed and the activity is still alive.
            if (giftDialogFragment != null && getActivity() != null && !getActivity().isFinishing() && giftDialogFragment.isResumed()) {
                giftDialogFragment.dismiss();
            }
        }
    }

    public class BackpackIml implements BackpackListener {

        @Override
        public void loadupToAnim() {
            new UpgradePop(getActivity()).showAt(getActivity());
        }

        @Override
        public void showCountdown() {
            // Adds 600 seconds of double-level time to the head view.
            roomHeadView.addDoubleLevelTime(600);
        }

        @Override
        public void showDanmu(int quantity, String message) {
            // Both backpack items open the send box aimed at the host: mode 3 here and mode 4 for
            // transfer.
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), entenModel.getIsnowords(), false, 3);
        }

        @Override
        public void showGiftAnim(GiftAnimationModel model) {
            // The gift animation plays locally first, then a type 257 message carrying the model
            // JSON is broadcast to the room.
            showGiftAnimation(model);
            TIMConversation conversation = TCChatRoomMgr.getInstance().getConversation();
            messageSender.sendCustomMessage(conversation, 257, JsonUtil.toJson(model), messageSendCallback);
        }

        @Override
        public void showTransfer() {
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), entenModel.getIsnowords(), false, 4);
        }
    }

    /**
     * 礼物 已送出
     */
    public synchronized void handleGiftSent(GiftAnimationModel.DataBean data, GiftModel.GrabsBean rewardData, int selectedQuantity, int eventCode, String receiverId, String receiverName, boolean isHideGift) {
        // Synchronized, and it does nothing once the fragment is detached. The model is built for
        // the host or for another receiver depending on isHideGift, and the cached coin balance
        // takes the remaining coins reported by the send.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        GiftAnimationModel model = new GiftAnimationModel();
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        if (isHideGift) {
            model = model.sendToLiverModel(roomId, data, rewardData, userInfo, selectedQuantity + "", eventCode, "0", rewardData.getSilver());
        } else {
            model = model.sendToOtherModel(receiverName, data, rewardData, receiverId, userInfo, selectedQuantity + "", eventCode, "0", rewardData.getSilver());
        }
        userInfo.setCoin(data.getRemainCoins());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);

        // The dialog closes for category "2" gifts and for gift ids 154, 155 and 156. For other
        // gifts it stays open.
        if (model.getCid().equals("2") || rewardData.getId().equals("154") || rewardData.getId().equals("155") || rewardData.getId().equals("156")) {
            dismissGiftDialog();
        }
        handleGiftAnimation(model);
        TIMConversation conversation = chatRoomMgr.getConversation();
        // The type 257 broadcast is sent only when the current conversation's peer is this room
        // id.
        if (conversation != null && conversation.getPeer().equals(roomId))
            messageSender.sendCustomMessage(chatRoomMgr.getConversation(), 257, JsonUtil.toJson(model), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(TIMMessage s) {

                }
            });
    }

    public void dismissGiftDialog() {
        if (giftDialogFragment != null && giftDialogFragment.isResumed()) {
            giftDialogFragment.dismiss();
        }
    }

    public void onUpLevel(UpLevelModel upLevelModel) {

    }

    /**
     * 分享面板回调
     */
    protected ThirdShareDialog.onMoreListener shareMoreListener = new ThirdShareDialog.onMoreListener() {
        @Override
        public void onFinish() {
            // After a finished share, a local type 266 notice is added and a type 266 message is
            // sent to the host.
            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
            appendLocalMessage(266, BaseLiveRoomFragment.this.getString(R.string.tips_share_room));
            messageSender.sendMessage(chatRoomMgr.getConversation(), 266, userInfo, "分享了主播，助理主播贊人氣", liveModel.getHost().getUid(), messageSendCallback);
        }

        @Override
        public void onError() {
            // A share error opens the customer service screen.
            CustomerserviceManager.getInstance().startService(getContext().getApplicationContext(), CustomServiceInfo.INSTANCE.getInfo());
        }

        @Override
        public void onCancel() {
            getFragmentManager();
        }

        @Override
        public void onStart() {
        }
    };

    private void sendFreeDanmaku(String message) {
        // Creates the full-room channel if no incoming danmaku has created it yet.
        if (quanZhanDanmakuManager == null) {
            quanZhanDanmakuManager = new DanmakuActionManager();
            View danmu_quanzhan = lazyInflater.stub_danmu_quanzhan.inflate();
            quanZhanDanmakuChannel = danmu_quanzhan.findViewById(R.id.danmu_quanzhan);
            quanZhanDanmakuChannel.setListener(quanZhanDanmakuManager);
            quanZhanDanmakuManager.addChannel(quanZhanDanmakuChannel);
        }

        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();

        DanmakuEntity danmakuEntity = new DanmakuEntity();
        danmakuEntity = danmakuEntity.Danmaku(userInfo, message, 0);

        // A copy of the entity is queued locally, and the original is sent as a type 258 message.
        quanZhanDanmakuManager.enqueue(new DanmakuEntity(danmakuEntity));
        TIMConversation conversation = chatRoomMgr.getConversation();
        messageSender.sendCustomMessage(conversation, 258, JsonUtil.toJson(danmakuEntity), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage s) {

            }
        });
    }

    class ChuanSongMenListener implements DanmuOnClick {
        @Override
        public void onTransferRoomClick(final LiveModel room) {
            // The host cannot transfer. Tapping a room with the same chat room id only shows a
            // toast; any other room needs confirmation first.
            if (!isSelfRoom()) {
                if (room.getChatRoomId().equals(liveModel.getChatRoomId())) {
                    ToastUtil.show(mContext, "您已在当前直播間。");
                } else {
                    new CommDialog().showFull(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.dialog_boolean_exit), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {

                        @Override
                        public void onOK() {
                            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
                            // On confirm, the transfer is reported and the tapped room is loaded
                            // through the host. The secret-room toast follows the load.
                            ReposityManager.getInstance().getReposity(RoomReposity.class).transfer(userInfo.getUid()).subscribe();
                            roomInterface.onRoomModelLoaded(room);
                            if (liveModel.isSecret()) {
                                ToastUtil.show(mContext, "密码房无法跳转");
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else {
                ToastUtil.show(mContext, "主播不能去别的直播間哦");
            }
        }
    }

    /**
     * onPkHide runs when the PK panel is added, and onPkShow runs when it is closed.
     */
    public interface PKShowListener {

        void onPkShow();

        void onPkHide();
    }

    public void ensureRedpackView() {
        // The red packet view is inflated once; its grab callback routes to sendGrabRedpacket.
        if (redpackView == null) {
            redpackView = lazyInflater.stub_redpackView.inflate().findViewById(R.id.redpackView);
            redpackView.setMessageCallback((aLong, aLong2) -> sendGrabRedpacket(aLong, aLong2));
        }
    }

    private void showRedpackSendDialog() {
        IRedPackProvider redPackProvider = (IRedPackProvider) PRouter.getService("/redenvelopes/open");
        // Nothing happens when the red packet service is not available.
        if (redPackProvider != null) {
            redPackProvider
                    .getRoomSendDialog(liveModel.getHost().getUid(),
                    liveModel.getHost().getUsername(), new Function2<DialogFragment, RedpacketModel, Unit>() {
                        @Override
                        public Unit invoke(DialogFragment f, RedpacketModel model) {
                            ensureRedpackView();
                            // After the packet is sent, it is shown locally and a free danmaku is
                            // posted. A raw type 277 text message then notifies the room, the coin
                            // balance is refreshed, and the dialog is closed.
                            View rpView = redpackView.showOrQueue(model);
                            // Send "Free danmaku" message to notify that user sent a redpack
                            sendFreeDanmaku(String.format(getString(R.string.free_danmu), UserInfoManager.INSTANCE.getUserName()));
                            try {
                                JSONObject jMerged = new JSONObject();
                                jMerged.put("userAction", 277);
                                jMerged.put("msg", JsonUtil.toJson(model));
                                TIMMessage message = new TIMMessage();
                                TIMTextElem elem = new TIMTextElem();
                                elem.setText(jMerged.toString());
                                // addElement returns 0 on success; the message is only sent in
                                // that case.
                                if (0 == message.addElement(elem)) {
                                    chatRoomMgr.getConversation().sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                                        @Override
                                        public void onError(int code, String msg) {

                                        }

                                        @Override
                                        public void onSuccess(TIMMessage message) {

                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            viewModel.loadCoinRemain();
                            dismissRedpackDialog(f, rpView);
                            return null;
                        }
                    }).show(getChildFragmentManager().beginTransaction(), "roomRedpackDialog");
        }
    }

    /**
     * 关闭 红包 对话框
     */
    private void dismissRedpackDialog(DialogFragment dialog, View redpackView) {
        // Only the dialog is dismissed. The red packet view stays as it is.
        dialog.dismiss();
    }
}
