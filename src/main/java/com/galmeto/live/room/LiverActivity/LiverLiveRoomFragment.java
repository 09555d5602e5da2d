/*
 * Runs the anchor side of a live room on top of BaseLiveRoomFragment, which supplies liveModel,
 * entenModel, roomId, the head and foot views and PK control. initView inflates the head view and
 * wires the footer, after which footer taps and the more-dialog actions open dialogs, start game
 * fragments in contentFrame, drive PK, or call back into the hosting activity through
 * activityInterface. Incoming IM and system messages are passed to roomMessageProcess when it
 * exists. onAttach must run before any callback that touches activityInterface, and room data must
 * be set before initView binds the head view. Two toggles, audienceSyncEnabled and mirrorEnabled,
 * live here and are flipped by the more dialog.
 */
package com.galmeto.live.room.LiverActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.MoreDialogFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.bomb.BombFragment;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.listener.LiverActivityInterface;
import com.galmeto.live.room.pk.PKInterface;
import com.galmeto.live.room.pk.PKSelectDialogFragment;
import com.galmeto.live.room.sanguo.SanguoFragment;
import com.galmeto.live.room.struggle.BaseGameFragment;
import com.galmeto.live.room.struggle.StruggleFragment;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.LiverFootView;
import com.tencent.imsdk.TIMUserProfile;

/**
 * 主播端直播间Fragment
 */
public class LiverLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> {
    /**
     * Layout whose layer type is switched between software and hardware rendering, and whose size
     * and content are captured by captureContentBitmap.
     */
    private RelativeLayout contentLayout;
    /**
     * Container that receives the inflated head view in initView.
     */
    private RelativeLayout headContainer;

    /**
     * 主播端Activity的回调
     */
    LiverActivityInterface activityInterface;
    /**
     * Both flags start false; each is flipped by one handler in MoreFunction and its new value is
     * passed to activityInterface, and mirrorEnabled is also shown in the more dialog state.
     */
    boolean audienceSyncEnabled = false, mirrorEnabled;

    /**
     * Its layout params are cast to ConstraintLayout.LayoutParams by the game visibility
     * callbacks, so the view must sit directly inside a ConstraintLayout.
     */
    private LinearLayout bottomLayout;

    @Override
    public void setRoomData(LiveModel model, EntenModel data) {
        super.setRoomData(model, data);
    }

    @Override
    public View getAnchorView() {
        // liverFootView is assigned in initView, so calling this earlier throws a
        // NullPointerException.
        return liverFootView.beautyView;
    }

    /**
     * 初始化room的一些UI
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        contentLayout = view.findViewById(R.id.rlLiverContent);
        headContainer = view.findViewById(R.id.rlHead);
        bottomLayout = view.findViewById(R.id.rcvlayout);


        // Inflated with attachToRoot false so the call returns the head view itself, which the
        // cast needs, while still taking layout params from headContainer; it is added explicitly
        // on the next line.
        roomHeadView = (LiveRoomHeadView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_head_view, headContainer, false);
        headContainer.addView(roomHeadView);
        roomHeadView.setLiveType(0);
        liverFootView = view.findViewById(R.id.fvFootTab);
        liverFootView.setGameVisible(EnvironmentConfig.isOpenGame);
        liverFootView.setTabCallListener(new FootTabListener());
        // Uses liveModel and entenModel, so setRoomData must have run before the view is created.
        roomHeadView.bindHeadData(liveModel, entenModel);
        roomHeadView.setCallBack(new HeadViewListener());
        // The PK entry is hidden whenever the room is secret.
        liverFootView.setPkRootVisible(!liveModel.isSecret());

        // Content starts in software rendering; captureContentBitmap switches it to software and
        // then to hardware.
        contentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_liver_room;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Set after the base initData so the base value is overwritten for the anchor side.
        roomMode = 0;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
        // Runs after the base has set up its views, so room data is applied to views that already
        // exist.
        initRoomData();
    }

    /**
     * 底部的TAB FOOT菜单的回调接口实现
     */
    class FootTabListener implements LiverFootView.FootTabCallListener, PKInterface {

        /**
         * Kept so a second tap while the dialog is still resumed does not open another one.
         */
        PKSelectDialogFragment pkSelectDialog;

        /**
         * 发送消息
         */
        @Override
        public void onSendMessageClick() {
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), entenModel.getIsnowords(), false, 1);
        }

        /**
         * 私聊消息
         */
        @Override
        public void onPrivateMessageClick() {
            showPrivateChat();
        }

        /**
         * 更多功能
         */
        @Override
        public void onMoreClick() {
            showMore();
        }

        @Override
        public void onBeautyClick() {
            activityInterface.hideInput();
        }

        /**
         * 按已保存的选择打开对应的游戏
         */
        @Override
        public void onGameClick() {
            // Reads the saved game choice, defaulting to 0: 0 opens the sanguo game, 1 the
            // struggle game, 2 the bomb game, and any other value does nothing.
            int game = SpUtil
                    .get(SPConstant.AppConfig.INSTANCE.getSpName()).getInt("whichgame", 0);
            if (game == 0) {
                showGameFragment(sanguoFragment, "sanguoFragment");
            } else if (game == 1) {
                showGameFragment(struggleFragment, "struggleFragment");
            } else if (game == 2) {
                showGameFragment(bombFragment, "bombFragment");
            }
        }

        /**
         * PK邀战
         */
        @Override
        public void onPkClick() {
            if (pkSelectDialog != null && pkSelectDialog.isResumed()) {
                return;
            }
            // Refuses to open the selection while a PK is already running and tells the anchor so.
            if (isPkControlResumed()) {
                ToastUtil.show(AppCache.getContext(), "当前正在PK");
                return;
            }
            pkSelectDialog = new PKSelectDialogFragment();
            pkSelectDialog.setCallback(this);
            pkSelectDialog.show(getFragmentManager());
        }

        @Override
        public void onClosePkClick() {
            CommDialog commDialog = new CommDialog();
            // Asks for confirmation first; only onOK ends the PK, and cancelling leaves it
            // running.
            commDialog.showFull(getActivity(), "提示", "是否确认结束PK", false, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onOK() {
                    pkControlFragment.exitPk();

                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onAnchorChosen(PKLiveAnchorBean liveAnchorBean) {
            // Hands the picked opponent to the activity, which starts the PK.
            activityInterface.onPkStart(liveAnchorBean);
        }
    }

    /**
     * Stops PK control only when its fragment is resumed, so calling this when no PK is running
     * does nothing.
     */
    public void endPkIfRunning() {
        if (isPkControlResumed()) {
            stopPkControl();
        }
    }

    public void forwardRoomMessage(String groupId,String content){
        // Messages are dropped while roomMessageProcess is not yet created.
        if(roomMessageProcess!=null){
            roomMessageProcess.receiveGroupSystemMsg(groupId,content);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a ClassCastException if the host activity does not implement
        // LiverActivityInterface.
        activityInterface = (LiverActivityInterface) context;
    }

    /**
     * Clears the conversation listener, resets the head view and exits a running PK before the
     * base teardown, while the views still exist.
     */
    @Override
    public void onDestroyView() {
        ((IConversationProvider) PRouter.getProvider("/message/conversation_fragment")).setMessageListener(null);
        roomHeadView.reset();
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.exitPk();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads room info on each resume, but only while the fragment is attached.
        if (isAdded()) {
            viewModel.loadRoomInfo();
        }
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
    }

    private void showGameFragment(BaseGameFragment game, String tag) {
        // On the first request for a game the fragment is created, stored in its field and
        // configured through attachGameFragment; later calls reuse the stored instance, and
        // addGameFragment returns early if it is still added.
        if (getFragmentManager() != null && game == null) {
            if ("sanguoFragment".equals(tag)) {
                sanguoFragment = new SanguoFragment();
                attachGameFragment(sanguoFragment, tag);
            } else if ("struggleFragment".equals(tag)) {
                struggleFragment = new StruggleFragment();
                attachGameFragment(struggleFragment, tag);
            } else if ("bombFragment".equals(tag)) {
                bombFragment = new BombFragment();
                attachGameFragment(bombFragment, tag);
            }
        } else {
            addGameFragment(game, tag, R.id.contentFrame);
        }
    }

    /**
     * 设置游戏Fragment的参数和显示回调后添加
     *
     * @param baseGameFragment 待添加
     * @param tag              游戏Fragment的tag
     */
    private void attachGameFragment(BaseGameFragment baseGameFragment, String tag) {
        // These arguments are replaced again by addGameFragment, which writes the same two keys.
        Bundle bundle = new Bundle();
        bundle.putString("auid", liveModel.getHost().getUid());
        bundle.putSerializable("entermodel", entenModel);
        baseGameFragment.setArguments(bundle);
        baseGameFragment.setVisibleCallback(new BaseGameFragment.VisibleCallback() {
            @Override
            public void onShow() {
                // Opens the message input while the game is shown.
                showSendMessageDialog(roomId, liveModel.getHost().getUsername(), entenModel.getIsnowords(), false, 1);
            }

            @Override
            public void onHide() {
                // Lifts the message list 235dp above the bottom and hides the footer; onReset puts
                // the margin back to 0 and shows the footer again.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params.bottomMargin = TCUtils.dp2pxConvertInt(getContext(), 235.0F);
                bottomLayout.setLayoutParams(params);
                liverFootView.setVisibility(View.GONE);
            }

            @Override
            public void onReset() {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params.bottomMargin = 0;
                bottomLayout.setLayoutParams(params);
                liverFootView.setVisibility(View.VISIBLE);
            }
        });

        addGameFragment(baseGameFragment, tag, R.id.contentFrame);
    }

    /**
     * Draws viewBitmap and the content layout into a new bitmap the size of contentLayout in
     * software rendering, switches the layout to hardware rendering, then scales that bitmap onto
     * a copy of viewBitmap through overlayBitmap.
     */
    private Bitmap captureContentBitmap(Bitmap viewBitmap) {
        contentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        boolean drawingCacheEnabled = contentLayout.isHardwareAccelerated();

        // Bitmap.createBitmap throws IllegalArgumentException if the layout has not been measured
        // yet and its width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(contentLayout.getWidth(), contentLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(viewBitmap, contentLayout.getWidth(), contentLayout.getHeight(), null);
        contentLayout.draw(canvas);

        contentLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        Bitmap bitmap2 = overlayBitmap(viewBitmap, bitmap);

        return bitmap2;
    }

    /**
     * 将第二张位图缩放绘制到第一张位图的副本上
     *
     * @param image1 第一张位图
     * @param image2 第二张位图
     * @return 合成后的位图，任一位图为空或已回收时返回null
     */
    private Bitmap overlayBitmap(Bitmap image1, Bitmap image2) {
        // Returns null if either bitmap is missing or recycled; otherwise neither input is
        // changed.
        if (image1 == null || image1.isRecycled() || image2 == null || image2.isRecycled()) {
            return null;
        }
        // A mutable copy is needed because a Canvas can only draw into a mutable bitmap.
        Bitmap bitmap1 = image1.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap1);
        Rect rect1 = new Rect(0, 0, image1.getWidth(), image1.getHeight());

        Rect rect2 = new Rect(0, 0, image2.getWidth(), image2.getHeight());

        // Scales image2 to fill image1's bounds, e.g. a 540x960 image2 drawn over a 1080x1920
        // image1 is stretched by a factor of 2 in each direction.
        canvas.drawBitmap(image2, rect2, rect1, null);

        return bitmap1;
    }

    public static LiverLiveRoomFragment newInstance(String roomId) {
        LiverLiveRoomFragment fragment = new LiverLiveRoomFragment();
        Bundle args = new Bundle();
        // The room id travels in the arguments under the key roomId, so it survives the fragment
        // being recreated.
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 把游戏Fragment添加到contentFrame
     *
     * @param fragment 需要显示的fragment
     * @param tag      游戏Fragment的tag
     */
    private void addGameFragment(BaseGameFragment fragment, String tag, int frameLayoutId) {
        // Returns at once if the fragment is already added, so repeated taps never add it twice.
        if (fragment.isAdded()) {
            return;
        }
        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putString("auid", liveModel.getHost().getUid());
        bundle.putSerializable("entermodel", entenModel);
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.contentFrame, fragment, tag).show(fragment);
        // Allows the commit even after the state has been saved, at the cost of that transaction
        // possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the add right away so the fragment is attached before onReady is called on a
        // SanguoFragment.
        mFragmentManager.executePendingTransactions();
        if (fragment instanceof SanguoFragment) {
            fragment.onReady();
        }
    }

    /**
     * Handles the actions of the more dialog; one instance is kept in moreFunction and reused by
     * every dialog that showMore opens.
     */
    class MoreFunction implements MoreDialogFragment.Listener {
        @Override
        public void onShare() {
            ThirdShareDialog w = new ThirdShareDialog((BaseActivity) getActivity(), liveModel);
            // Passes the current silent and PK-paused state into the share dialog's own more menu.
            w.setMoreListener(shareMoreListener, isSilentMode, isPkPaused);
            w.showShareDialog();
        }

        @Override
        public void onChangeGame() {
            ChooseGameDialog.Companion.createInstance().show(getFragmentManager());
        }

        @Override
        public void onSwitchCamera() {
            activityInterface.onTimerTick();
        }

        @Override
        public void onPacket() {
            showGiftDialog(true, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
        }

        @Override
        public void onMute() {
            // Flips mirrorEnabled and passes the new value to activityInterface.setLiving.
            mirrorEnabled = !mirrorEnabled;
            activityInterface.setLiving(mirrorEnabled);
        }

        @Override
        public void onMirror() {

            // Flips audienceSyncEnabled, shows the tip that matches the new value, then passes it
            // to activityInterface.setPkMode.
            audienceSyncEnabled = !audienceSyncEnabled;
            String tip;
            if (audienceSyncEnabled) {
                tip = getString(R.string.tips_audience_sync);
            } else {
                tip = getString(R.string.tips_audience_contrary);
            }

            ToastUtil.show(mContext, tip);

            activityInterface.setPkMode(audienceSyncEnabled);
        }

        @Override
        public void onCapture(View v) {
            VideoQualityDialog.Companion.newInstance().show(getFragmentManager());
        }

        @Override
        public void onTextSize(ImageView v) {
            updateChatAdapters(v);
        }
    }

    MoreFunction moreFunction = new MoreFunction();

    private void showMore() {
        MoreDialogFragment dialog = MoreDialogFragment.newInstance();
        // The first flag is true when the chat font is at its normal size, so the dialog shows the
        // current text size and mirror state.
        dialog.setState(chatMsgAdapter.currentFontSize == chatMsgAdapter.normalFontSize, mirrorEnabled);
        dialog.setListener(moreFunction);
        dialog.show(getFragmentManager());
    }

    /**
     * 设置底部新消息红点的显示
     */
    public void isShow(boolean isAudienceGuard) {
        liverFootView.setNewPotVisible(isAudienceGuard);
    }

    public void dispatchIMProfileMessage(int i, String customMessage, TIMUserProfile senderProfile, String msgAllContent) {
        // Dropped while roomMessageProcess does not exist.
        if (roomMessageProcess != null) {
            roomMessageProcess.receiveRoomGroupMsg(i, customMessage, senderProfile, msgAllContent);
        }
    }

    /**
     * 群组消息接收
     */
    public void forwardMessage(String customMessage, String msgAllContent) {
        if (roomMessageProcess != null) {
            roomMessageProcess.receiveGroupSystemMsg(customMessage, msgAllContent);
        }
    }

    /**
     * 更新底部的PK状态
     */
    public void setFootTabBadge(int size) {
        // Ignored until initView has assigned the footer.
        if (liverFootView != null) {
            liverFootView.setPkState(size);
        }
    }

    /**
     * PK结束
     */
    public void onPkEnd(ServicePkEndBean endBean) {
        // Does nothing when there is no PK control fragment.
        if (pkControlFragment == null) {
            return;
        }
        pkControlFragment.onPkEnd(endBean);
        // The footer gets state 3 when the reported suid equals the current user's uid, and state
        // 2 otherwise.
        if (endBean.getData().getSuid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            liverFootView.setPkState(3);
        } else {
            liverFootView.setPkState(2);
        }
    }

    public String getHeadTitle() {
        // Returns the live time text from the head view, or an empty string before the head view
        // exists.
        if (roomHeadView != null) {
            return roomHeadView.getLiveTimeText();
        }
        return "";
    }

    public long getRoomId() {
        return interactCount;
    }

    public void updateNotice(String text) {}

    public void updateOnlineCount(int count) {}

    public void onCustomMessage(IMMessage message) {}

    public void onGroupMessage(IMMessage message) {}

}
