/*
 * Shows a live-room PK overlay: the countdown, both sides' scores and progress bar, top-gifter
 * avatars, win and lose animations, and a button that jumps to the opponent's room. After the
 * views are laid out, setViewData fetches server time to compute timeOffset, then asks PKViewModel
 * for the PK values. handlePkValue then starts a PKTimer and fills in the scores. Outside callers
 * drive the later phases: onPkEnd switches pkPhase from PK to punishment and restarts the timer,
 * updatePkState plays the result or closes, and exitPk ends the PK. dismissPk removes the fragment
 * by the tag "pkControlFragment" and reports onPkClose, so the host must add it under that tag.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.base.bean.PKUidDataBean;
import com.galmeto.base.bean.PKValueBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

public class PKControlFragment extends BaseFragment<PKViewModel> implements PKAvatarView.CallBack, View.OnClickListener {

    /**
     * Host-side listener for three events: taps on avatars with a nonzero uid, the panel closing,
     * and a viewer tapping the room button.
     */
    public interface Callback {
        void onAvatarClick(PKAvatarBean bean);

        void onPkClose();

        void onEnterRoom(LiveModel model);
    }

    /**
     * Values for pkPhase. The fragment starts at STATE_PK and onPkEnd moves it to
     * STATE_PUNISHMENT, which changes the server calls that the timer and exit paths make.
     */
    public static final int STATE_PK = 1;
    public static final int STATE_PUNISHMENT = 2;


    /**
     * Builds the fragment with its five settings in the arguments bundle; initData reads the same
     * keys back when a saved state is passed.
     */
    public static PKControlFragment newInstance(String liverId, String peerId, boolean isLiver, boolean isPlayStartAnim, boolean isPlayTimeAnim) {
        Bundle bundle = new Bundle();
        PKControlFragment fragment = new PKControlFragment();
        bundle.putString("liverId", liverId);
        bundle.putString("peerId", peerId);
        bundle.putBoolean("isLiver", isLiver);
        bundle.putBoolean("isPlayStartAnim", isPlayStartAnim);
        bundle.putBoolean("isPlayTimeAnim", isPlayTimeAnim);
        fragment.setArguments(bundle);
        return fragment;
    }

    TextView timeView;
    TextView selfAnchorView;
    TextView peerAnchorView;
    TextView liverReadyView;
    RelativeLayout gotoRoomLayout;
    RelativeLayout processRootLayout;
    RelativeLayout rootLayout;
    RelativeLayout pkReadyLayout;


    CircleImageView peerAvatarView;

    ProgressBar progressBar;
    SVGAImageView pkSvgaView;

    PKAvatarView leftAvatarView;
    PKAvatarView rightAvatarView;

    View maskView;
    ImageView pkTypeView;

    boolean isLiver;
    boolean isPlayStartAnim;
    boolean isPlayTimeAnim;

    SimpleWebpView processWebpView;
    SimpleWebpView leftResultView;
    SimpleWebpView rightResultView;

    /**
     * Countdown for the current phase; onPkEnd replaces it with the punishment countdown, and
     * onDestroyView cancels it.
     */
    private PKTimer timer;
    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Opponent room taken from the latest PKValueBean and used by the go-to-room button; it stays
     * null until handlePkValue has run.
     */
    LiveModel otherLiveModel;

    /**
     * Empty defaults let liverId.equals run before any settings are applied.
     */
    String liverId = "";
    String peerId = "";

    SVGAParser svgaParser;

    /**
     * A single shared instance, so removeCallbacks in dismissPk and onPkEnd can cancel the delayed
     * close posted by PKTimer.onFinish.
     */
    CloseRunnable closeRunnable = new CloseRunnable();

    int pkPhase = STATE_PK;

    /**
     * Written by updateScores from the scores, and by handlePkValue's punishment branch and
     * updatePkState from the server; the last writer wins.
     */
    String winnerUid;
    /**
     * Server clock minus local clock, in milliseconds. It stays 0 if the server time request
     * fails, so deadlines are then measured with the local clock.
     */
    long timeOffset;

    /**
     * Set when updatePkState gets pkTimeOut 1. closeIfNoResult then leaves closing to another path
     * instead of dismissing after the result animation.
     */
    boolean hasResult = false;

    @Override
    protected int requestLayoutId() {
        return R.layout.pk_view;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // With a saved state, the five settings come back under the keys newInstance writes; a
        // missing peerId becomes empty.
        if (savedInstanceState != null) {
            liverId = savedInstanceState.getString("liverId");
            peerId = savedInstanceState.getString("peerId", "");
            isLiver = savedInstanceState.getBoolean("isLiver");
            isPlayStartAnim = savedInstanceState.getBoolean("isPlayStartAnim");
            isPlayTimeAnim = savedInstanceState.getBoolean("isPlayTimeAnim");
        }
    }

    @Override
    protected void initView(View rootView) {
        timeView = rootView.findViewById(R.id.tvTime);
        selfAnchorView = rootView.findViewById(R.id.tvSelfAnchor);
        peerAnchorView = rootView.findViewById(R.id.tvPeerAnchor);
        gotoRoomLayout = rootView.findViewById(R.id.rlGotoLiveRoom);
        peerAvatarView = rootView.findViewById(R.id.ivPeerAvatar);
        progressBar = rootView.findViewById(R.id.pkProgress);
        pkSvgaView = rootView.findViewById(R.id.pkSvga);
        processRootLayout = rootView.findViewById(R.id.rlProcessRoot);
        leftAvatarView = rootView.findViewById(R.id.rankAvatarViewLeft);
        rightAvatarView = rootView.findViewById(R.id.rankAvatarViewRight);
        maskView = rootView.findViewById(R.id.viewMask);
        processWebpView = rootView.findViewById(R.id.processWebpView);
        leftResultView = rootView.findViewById(R.id.webpLeftResult);
        rightResultView = rootView.findViewById(R.id.webpRightResult);
        liverReadyView = rootView.findViewById(R.id.tvLiverReady);
        pkReadyLayout = rootView.findViewById(R.id.rlPkReady);
        rootLayout = rootView.findViewById(R.id.rlRoot);
        pkTypeView = rootView.findViewById(R.id.ivPKType);
        // The offsets below derive from half the screen width scaled by 4/3. For a 1080 px wide
        // screen, provisionalHeight is 540 and halfSquareHeight is 720, so the process bar sits
        // 720 px plus 110 dp from the top.
        int provisionalHeight = ScreenUtils.getScreenW(mContext) / 2;
        int halfSquareHeight = (int) (provisionalHeight * 1.3333334f);
        // Only viewers get the go-to-room button, placed 20 px to the right of the screen's
        // midline.
        if (isLiver) {
            gotoRoomLayout.setVisibility(View.GONE);
        } else {
            gotoRoomLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rllayoutParams = (RelativeLayout.LayoutParams) gotoRoomLayout.getLayoutParams();
            rllayoutParams.topMargin = halfSquareHeight + ScreenUtils.dip2px(mContext, 72f);
            rllayoutParams.leftMargin = provisionalHeight + 20;
            gotoRoomLayout.setLayoutParams(rllayoutParams);
        }

        RelativeLayout.LayoutParams rlProcess = (RelativeLayout.LayoutParams) processRootLayout.getLayoutParams();
        rlProcess.topMargin = halfSquareHeight + ScreenUtils.dip2px(mContext, 110f);
        processRootLayout.setLayoutParams(rlProcess);

        // Both 80 dp result animations end 100 dp below halfSquareHeight, one pinned to the left
        // and one to the right.
        int lineSize = ScreenUtils.dip2px(mContext, 80f);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(lineSize, lineSize);
        lineParams.topMargin = halfSquareHeight + ScreenUtils.dip2px(mContext, 100f) - lineSize;
        leftResultView.setLayoutParams(lineParams);

        RelativeLayout.LayoutParams rightLineParams = new RelativeLayout.LayoutParams(lineSize, lineSize);
        rightLineParams.topMargin = halfSquareHeight + ScreenUtils.dip2px(mContext, 100f) - lineSize;
        rightLineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightResultView.setLayoutParams(rightLineParams);
        leftAvatarView.setCallBack(this);
        rightAvatarView.setCallBack(this);
        gotoRoomLayout.setOnClickListener(this);

        processWebpView.loadRes(R.drawable.pk_amin_plan);
        processWebpView.setAutoPlay(true);

        // Must exist before playSvga runs, because playSvga uses svgaParser without a null check.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }

        //播放倒计时动画
        if (isPlayTimeAnim) {
            // Anchors see the countdown SVGA over a mask, and the start animation follows when it
            // finishes; viewers see the ready layout until hideReadyView hides it.
            if (isLiver) {
                pkReadyLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                liverReadyView.setVisibility(View.VISIBLE);
                playSvga(pkSvgaView, "svga/pk_amin_countdown.svga", new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        maskView.setVisibility(View.GONE);
                        liverReadyView.setVisibility(View.GONE);
                        playStartAnim();
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });

            } else {
                LogUtil.debug("show rlPkViewerReady 1");
                pkReadyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Without the countdown, the start animation plays immediately.
            playStartAnim();
        }
    }

    @Override
    protected void observeLiveData() {
        // Every PKValueBean from the view model goes to handlePkValue, where a null value closes
        // the panel.
        viewModel.valueLiveData.observe(this, pkValueBean -> {
            handlePkValue(pkValueBean);
        });
    }

    @Override
    public void onAvatarClick(PKAvatarBean bean) {
        if (bean == null) {
            return;
        }
        // Beans whose uid is 0 are ignored.
        if (bean.getUid() != 0) {//跳他人详情
            if (callback != null) {
                callback.onAvatarClick(bean);
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void setViewData(Bundle savedInstanceData) {
        // Server time is fetched first, and fetchTopUid runs only after timeOffset is known, so
        // handlePkValue measures against the corrected clock. On error the failure is printed and
        // values are still fetched with the local clock.
        ReposityManager.getInstance().getRepo(RoomReposity.class)
                .getSanguoTime()
                .subscribe(commonListResult -> {
                    handleSanguoTime(commonListResult);
                }, e -> {
                    e.printStackTrace();
                    viewModel.fetchTopUid(liverId);
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onTick and onFinish from touching views or posting the delayed
        // close after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Starts the PK panel from server values: it checks there is enough time left, starts the
     * countdown, and fills in the scores and opponent avatar. In the punishment phase it also
     * shows the server's winner.
     */
    private void handlePkValue(PKValueBean pkValueBean) {
        if (pkValueBean == null) {
            dismissPk();
            return;
        }
        if (pkValueBean.getTimeout() == 0) {//PK结束了
            dismissPk();
            return;
        }
        // Remaining time is the server deadline (seconds turned into ms) minus the corrected now.
        // For example, a deadline 60 s ahead on the server, with the local clock 2 s behind
        // (timeOffset 2000), gives 60000 ms.
        long timeOut = pkValueBean.getTimeout() * 1000L - (System.currentTimeMillis() + timeOffset);
        // 3000 ms or less dismisses the panel.
        if (timeOut <= 3000) {//时间太短,不动画了
            dismissPk();
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);

        timer = new PKTimer(timeOut, 1000);
        timer.start();
        // updateScores also sets winnerUid from the scores; the punishment branch below then
        // replaces it with the server's suid.
        updateScores(pkValueBean.getThisUidData(), pkValueBean.getOtherUidData());
        otherLiveModel = pkValueBean.getOtherUidLiveRoom();
        ImageLoader.with(getContext())
                .load(otherLiveModel.getHost().getAvatar())
                .into(peerAvatarView);
        if (pkValueBean.isOnPunishment()) {//惩罚阶段
            winnerUid = pkValueBean.getSuid();
            pkTypeView.setImageResource(R.drawable.pk_icon_state_punishment);
            // The left side is always liverId's, so a matching winner plays the win animation on
            // the left and failure on the right.
            if (liverId.equals(winnerUid)) {//第一个赢了
                leftResultView.loadRes(R.drawable.pk_amin_win);
                rightResultView.loadRes(R.drawable.pk_amin_failure);
                leftResultView.setAutoPlay(true);
                rightResultView.setAutoPlay(true);
                // The avatar animation plays only when that side shows a top gifter; with a null
                // callback, nothing closes the panel afterwards.
                if (leftAvatarView.getFirstBean() != null) {
                    leftAvatarView.playAnimation(null);
                }
            } else {//第二个赢了
                leftResultView.loadRes(R.drawable.pk_amin_failure);
                rightResultView.loadRes(R.drawable.pk_amin_win);
                leftResultView.setAutoPlay(true);
                rightResultView.setAutoPlay(true);
                if (rightAvatarView.getFirstBean() != null) {
                    rightAvatarView.playAnimation(null);
                }
            }
        } else {
            pkTypeView.setImageResource(R.drawable.pk_icon_state_pk);
        }
    }

    /**
     * Server time arrives in message as milliseconds. PK values are requested only after
     * timeOffset is set.
     */
    private void handleSanguoTime(CommonListResult listResult) throws Exception {
        timeOffset = Long.valueOf(listResult.message) - System.currentTimeMillis();
        viewModel.fetchTopUid(liverId);
    }

    /**
     * Runs after the result animation and dismisses, unless updatePkState has flagged that another
     * path handles closing.
     */
    private void closeIfNoResult() {
        if (hasResult){
            //已经有结束PK的逻辑, 接管结束
        }else {
            dismissPk();
        }
    }

    /**
     * Shows win or failure on each side. After a 5 s delay it plays the winner's avatar animation,
     * then calls closeIfNoResult when that ends, or at once if that side has no avatar.
     */
    private void playResultAnim(boolean isLeftWin) {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        if (isLeftWin) {
            leftResultView.loadRes(R.drawable.pk_amin_win);
            rightResultView.loadRes(R.drawable.pk_amin_failure);
        } else {
            leftResultView.loadRes(R.drawable.pk_amin_failure);
            rightResultView.loadRes(R.drawable.pk_amin_win);
        }

        // While still in the PK phase, the anchor cancels the mixed stream with mode 1.
        if (isLiver && isNormalPk()) {
            ReposityManager.getInstance().getRepo(RoomReposity.class).mixpkstream("cancel", liverId, peerId, 1).subscribe();
        }

        leftResultView.setAutoPlay(true);
        rightResultView.setAutoPlay(true);

        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLeftWin) {//左侧胜利
                    if (leftAvatarView.getFirstBean() != null) {
                        leftAvatarView.playAnimation(new AvatarView.Callback() {
                            @Override
                            public void onAnimationDone() {

                                closeIfNoResult();
                            }
                        });
                    } else {
                        closeIfNoResult();
                    }
                } else {
                    if (rightAvatarView.getFirstBean() != null) {
                        rightAvatarView.playAnimation(new AvatarView.Callback() {
                            @Override
                            public void onAnimationDone() {

                                closeIfNoResult();
                            }
                        });
                    } else {
                        closeIfNoResult();
                    }
                }
            }
        }, 5000L);
    }

    /**
     * Plays the start animation once and clears it when it stops. Parse errors are ignored, so
     * nothing is shown in that case.
     */
    private void playStartAnim() {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        // Parses the start SVGA; onComplete receives the entity, sets it as the drawable and starts
        // pkSvgaView.
        svgaParser.decodeFromAssets("svga/pk_start.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                final SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                pkSvgaView.setLoops(1);
                pkSvgaView.setClearsAfterStop(true);
                pkSvgaView.setImageDrawable(drawable);
                pkSvgaView.startAnimation();
                pkSvgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
            }
        });
    }

    /**
     * Same one-shot setup as playStartAnim for any asset path, with the caller's callback attached
     * once playback starts.
     */
    private void playSvga(SVGAImageView svgaImageView, String path, SVGACallback callback) {
        svgaParser.decodeFromAssets(path, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                final SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setLoops(1);
                svgaImageView.setClearsAfterStop(true);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
                svgaImageView.setCallback(callback);
            }
        });
    }

    /**
     * Sets the bar and slides processWebpView to the boundary. For example, progress 50 on a 600
     * px wide bar gives a left margin of 300 px minus 14 dp.
     */
    private void updateProgress(int progress) {
        // progressBar is null before initView, so calls made earlier are dropped.
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        RelativeLayout.LayoutParams rllayoutParams = (RelativeLayout.LayoutParams) processWebpView.getLayoutParams();
        int progressWidth = progressBar.getWidth();
        float leftMargin = progressWidth * progress * 0.01f - ScreenUtils.dip2px(getContext(), 14f);
        LogUtil.debug("setProcessIcon-->" + leftMargin + " -- " + progressWidth);
        rllayoutParams.setMargins((int) leftMargin, 0, 0, 0);
        rllayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        processWebpView.setLayoutParams(rllayoutParams);
    }

    class CloseRunnable implements Runnable {
        @Override
        public void run() {
            dismissPk();
        }
    }


    /**
     * Acts only while resumed; calls from paused or stopped states change nothing and skip
     * onPkClose.
     */
    public void dismissPk() {
        if (!isResumed()) {
            return;
        }
        // Cancels any pending delayed close so it cannot run again for a panel that is already
        // removed.
        MainThreadHelper.removeCallbacks(closeRunnable);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            if (rootLayout != null) {
                rootLayout.setVisibility(View.GONE);
            }
            // Relies on the host having added this fragment with the tag "pkControlFragment".
            // commitAllowingStateLoss lets the removal go ahead after state has been saved.
            Fragment pkFragment = fragmentManager.findFragmentByTag("pkControlFragment");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(pkFragment);
            transaction.commitAllowingStateLoss();
        }
        if (callback != null) {
            callback.onPkClose();
        }
    }

    /**
     * 退出PK
     */
    public void exitPk() {
        // The anchor ends the PK through server requests. In the PK phase it cancels mixing with
        // mode 1 and sends endPKRequest with "0" and the peer; in punishment it cancels with mode
        // 2. The anchor's panel is not dismissed here.
        if (isLiver) {//主播主动退出PK
            if (isNormalPk()) {
                ReposityManager.getInstance().getRepo(RoomReposity.class).mixpkstream("cancel", liverId, peerId, 1).subscribe();
                ReposityManager.getInstance().getRepo(RoomReposity.class).endPKRequest(UserInfoManager.INSTANCE.getUserInfo().getUid(), "0", peerId).subscribe();
            } else {
                ReposityManager.getInstance().getRepo(RoomReposity.class).mixpkstream("cancel", liverId, peerId, 2).subscribe();
            }
        } else {//观众结束pk, 直接销毁
            dismissPk();
        }
    }

    /**
     * Hides the viewer ready layout that initView shows when the countdown animation is on.
     */
    public void hideReadyView() {
        LogUtil.debug("show rlPkViewerReady 2");
        pkReadyLayout.setVisibility(View.GONE);
    }

    /**
     * 更新pk状态,
     *
     * @param uid       PK胜利者
     * @param pkPhase   为1时播放胜负动画, 否则直接结束
     * @param pkTimeOut 为1时胜负动画结束后不自动关闭
     */
    public void updatePkState(String uid, int pkPhase, int pkTimeOut) {
        // A null winner closes the panel at once.
        if (uid == null) {
            dismissPk();
            return;
        }
        this.winnerUid = uid;
        if (pkTimeOut == 1) {
            hasResult = true;
        }
        if (pkPhase == 1) {
            if (liverId.equals(uid)) {//第一个赢了
                playResultAnim(true);
            } else {//第二个赢了
                playResultAnim(false);
            }
        } else {

            // For other phases, the anchor cancels mixing with mode 2 before the panel is
            // dismissed.
            if (isLiver){
                ReposityManager.getInstance().getRepo(RoomReposity.class).mixpkstream("cancel", liverId, peerId, 2).subscribe();
            }
            dismissPk();
        }

    }

    public String getWinnerUid() {
        return winnerUid;
    }

    /**
     * True until onPkEnd switches to punishment.
     */
    public boolean isNormalPk() {
        return pkPhase == STATE_PK;
    }

    /**
     * 结束PK
     */
    public void onPkEnd(ServicePkEndBean servicePkEndBean) {
        // Returns only when already in punishment and not resumed. A second end event while
        // resumed still updates the scores and restarts the timer.
        if (!isNormalPk() && !isResumed()) {
            return;
        }
        ServicePkEndBean.DataBean.ShellOneBean shellOneBean = servicePkEndBean.getData().getShellOne();
        ServicePkEndBean.DataBean.ShellTwoBean shellTwoBean = servicePkEndBean.getData().getShellTwo();
        //按照liverId赋值
        PKUidDataBean one = new PKUidDataBean();
        PKUidDataBean two = new PKUidDataBean();
        // Reorders the two shells so that one is always liverId's side. For example, with liverId
        // "42" and shellTwo uid 42, one gets shellTwo's shell and uid.
        if (("" + shellOneBean.getUid()).equals(liverId)) {
            one.setAll_shell(shellOneBean.getShell());
            one.setOther_uid(shellTwoBean.getUid());
            one.setUid(shellOneBean.getUid());
            two.setAll_shell(shellTwoBean.getShell());
            two.setOther_uid(shellOneBean.getUid());
            two.setUid(shellTwoBean.getUid());
        } else {
            one.setAll_shell(shellTwoBean.getShell());
            one.setOther_uid(shellOneBean.getUid());
            one.setUid(shellTwoBean.getUid());
            two.setAll_shell(shellOneBean.getShell());
            two.setOther_uid(shellTwoBean.getUid());
            two.setUid(shellOneBean.getUid());
        }
        updateScores(one, two);
        // Drops any pending close from the PK timer's end, since the punishment phase now keeps
        // the panel open.
        MainThreadHelper.removeCallbacks(closeRunnable);
        pkPhase = STATE_PUNISHMENT;
        // Punishment deadline in ms minus the corrected now; unlike handlePkValue, there is no 3 s
        // minimum here.
        long timeOut = System.currentTimeMillis() + timeOffset;
        timeOut = servicePkEndBean.getData().getTimeout() * 1000L - timeOut;
        if (timer != null) {
            timer.cancel();
        }
        pkTypeView.setImageResource(R.drawable.pk_icon_state_punishment);
        timer = new PKTimer(timeOut, 1000);
        timer.start();
    }

    /**
     * Computes the left side's share in whole percent for the bar and shows both totals as
     * integers. It also picks the current leader and shows each side's top gifters.
     */
    public void updateScores(PKUidDataBean one, PKUidDataBean two) {
        double oneScore = one.getAll_shell();
        double twoScore = two.getAll_shell();
        double shellValue = oneScore - twoScore;
        // Equal totals, including both zero, give 50 and avoid a division by zero.
        if (shellValue == 0) {
            updateProgress(50);
        } else {
            double totalShell = oneScore + twoScore;
            //为了防止0和100.
            int oneCount = (int) (oneScore * 100 / totalShell);
            if (oneCount == 100) {
                oneCount = oneCount - 2;
            } else if (oneCount == 0) {
                oneCount = oneCount + 2;
            }
            updateProgress(oneCount);
        }
        selfAnchorView.setText("我方 " + (int) oneScore);
        peerAnchorView.setText((int) twoScore + " 对方");
        // A tie counts as the peer leading.
        if (oneScore > twoScore) {//一赢二
            winnerUid = liverId;
        } else {
            winnerUid = peerId;
        }
        leftAvatarView.setAvatars(one.getTopUid(), true);
        rightAvatarView.setAvatars(two.getTopUid(), false);
    }

    /**
     * Counts down in 1 s steps and shows the whole seconds left in timeView.
     */
    private class PKTimer extends CountDownTimer {

        private PKTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeView.setText(Utility.secToTime2(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the timer ends, the anchor reports the end of the PK phase with endPKRequest
            // and "1", or cancels mixing with mode 2 when punishment ends. Viewers send nothing.
            if (isLiver) {
                if (isNormalPk()) {
                    ReposityManager.getInstance().getRepo(RoomReposity.class).endPKRequest(UserInfoManager.INSTANCE.getUserInfo().getUid(), "1", "").subscribe();
                } else {//结束惩罚
                    ReposityManager.getInstance().getRepo(RoomReposity.class).mixpkstream("cancel", liverId, peerId, 2).subscribe();
                }
            }
            // Fallback close 10 s later; onPkEnd or dismissPk cancels it.
            MainThreadHelper.postDelayed(closeRunnable, 10000L);
        }
    }

    @Override
    public void onClick(View v) {
        // Anchors get a toast instead; viewers enter only once otherLiveModel is known.
        if (v == gotoRoomLayout) {
            if (isLiver) {
                ToastUtil.show(AppCache.getContext(), "主播不能进入对方直播間哦~");
            } else {
                if  (callback != null && otherLiveModel != null) {
                    callback.onEnterRoom(otherLiveModel);
                }
            }
        }
    }
}
