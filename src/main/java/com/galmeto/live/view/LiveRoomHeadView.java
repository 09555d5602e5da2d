/*
 * Renders the top strip of a live room: host avatar, name and ID, shell total, online count, a
 * horizontal member list, guard avatar, a hot-rank label and a double-experience countdown.
 * Callers set liveType first. bindHeadData then fills the views from a LiveModel and an EntenModel
 * and builds the member adapter. setMemberList, removeMemberByUid and removeBlockedMembers change
 * the shared members list that the adapter reads. Clicks on the header views and on member items
 * go to the HeadViewCallBack, and reset hides the view, cancels the countdown and rank animators,
 * and empties the list so the view can be bound again.
 */
package com.galmeto.live.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.utils.BlockSp;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.MemberAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间顶部view
 */
public class LiveRoomHeadView extends FrameLayout implements View.OnClickListener {
    //是否是主播
    private int liveType = 0;
    /**
     * Host mode, and the starting value of liveType. In this mode bindHeadData hides the follow
     * button and runs the live-time chronometer, and setMemberList keeps every member without
     * block filtering.
     */
    public static final int TYPE_LIVE = 0;
    /**
     * Any value other than TYPE_LIVE gives viewer mode: follow and the fading edge are shown, the
     * chronometer is hidden, and setMemberList filters members against the block list.
     */
    public static final int TYPE_OTHER = 1;
    private View rootView;
    private LiveModel liveModel;
    private EntenModel extraModel;
    private Context context;
    HeadViewCallBack callBack;
    /**
     * Last value passed to setShellValueText; getShellValue returns it.
     */
    float shellValue;
    private TextView adminNameView;
    private TextView followView;
    private ImageView avatarView;
    private FrameLayout rankLayout;
    private TextView watchNumView;
    private RelativeLayout guardLayout;
    private Chronometer liveTimeView;//直播时长
    private ImageView guardAvatarView;//守护头像
    private LinearLayout pearlsLayout;//珠宝
    private RecyclerView memberRecycler;//成员列表
    private TextView coinsView;//贡献贝壳值
    private TextView hostIdView;//主播id
    private TextView hotRankView;//热度
    private TextView doubleLevelTimeView;//双倍经验时间
    private AnimatorSet rankOutAnimator;//排行榜翻转动画
    private AnimatorSet rankInAnimator;//排行榜翻转动画
    private View fadingEdgeView;
    private MemberAdapter memberAdapter;

    /**
     * This list is handed by reference to MemberAdapter in initMemberList. It is therefore always
     * changed in place and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<MamberModel> members = new ArrayList<>();
    GuardWeek guardWeek;//守护排行
    /**
     * Only one countdown runs at a time, because addDoubleLevelTime cancels the previous one
     * before creating the next.
     */
    private DoubleLevelTimeCount doubleLevelTimer;
    /**
     * Each tick overwrites it, so addDoubleLevelTime extends whatever time is left rather than
     * restarting from zero.
     */
    long remainingSeconds;//按秒计算的经验双倍的时间
    /**
     * startRankOutAnimation sets this to false and startRankInAnimation sets it to true.
     */
    private boolean isRankFocused = false;//是否已经聚焦


    public LiveRoomHeadView(@NonNull Context context) {
        super(context);
        initViews();
    }


    /**
     * reset sets this and prepareRankAnimators clears it. Both animation end listeners check it,
     * so the end callback that a cancel fires does not restart the flip loop.
     */
    private boolean released = false;

    /**
     * startRankInAnimation attaches this to rankOutAnimator, so the end of that phase starts the
     * out phase. Paired with rankInListener, it makes an endless alternating loop that only
     * released or a listener removal stops.
     */
    private AnimatorListenerAdapter rankOutListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (released) return;
            startRankOutAnimation();
        }
    };

    /**
     * startRankOutAnimation attaches this to rankOutAnimator, so the end of the out phase hands
     * over to startRankInAnimation.
     */
    private AnimatorListenerAdapter rankInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (released) return;
            startRankInAnimation();
        }
    };

    /**
     * Restarts both animator sets after a 2000 ms delay, with rankInListener on the out set so the
     * next phase follows. Both sets must already exist, so prepareRankAnimators must have run
     * since the last reset, because reset sets them to null.
     */
    private void startRankOutAnimation() {
        rankOutAnimator.removeListener(rankOutListener);
        rankOutAnimator.removeAllListeners();
        // The listeners are removed before cancelling, so the end callback that cancel fires
        // reaches no listener and cannot re-enter the loop.
        rankOutAnimator.cancel();
        rankInAnimator.cancel();
        rankOutAnimator.addListener(rankInListener);

        isRankFocused = false;
        rankInAnimator.setTarget(hotRankView);
        rankOutAnimator.setStartDelay(2000);
        rankInAnimator.setStartDelay(2000);
        rankOutAnimator.start();
        rankInAnimator.start();
    }


    /**
     * Mirror of startRankOutAnimation. It marks the rank as focused, aims the out set at
     * hotRankView, puts the view back in its selected state, and attaches rankOutListener so the
     * loop flips back after this phase.
     */
    private void startRankInAnimation() {
        rankOutAnimator.removeListener(rankInListener);
        rankOutAnimator.removeAllListeners();
        rankOutAnimator.cancel();
        rankInAnimator.cancel();
        rankOutAnimator.addListener(rankOutListener);

        isRankFocused = true;
        rankOutAnimator.setTarget(hotRankView);
        hotRankView.setSelected(true);
        rankOutAnimator.setStartDelay(2000);
        rankInAnimator.setStartDelay(2000);
        rankOutAnimator.start();
        rankInAnimator.start();
    }


    /**
     * All three constructors call this. It inflates the layout into this FrameLayout and sends
     * clicks on five views to onClick; the member list is only built later, in bindHeadData.
     */
    private void initViews() {
        context = getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.live_room_head_view, this);
        rankLayout = rootView.findViewById(R.id.flRank);
        avatarView = rootView.findViewById(R.id.ivHeadImg);
        adminNameView = rootView.findViewById(R.id.tv_adminUserName);
        watchNumView = rootView.findViewById(R.id.tvWatchNum);
        followView = rootView.findViewById(R.id.imbFollow);
        liveTimeView = rootView.findViewById(R.id.chLiveTime);
        guardLayout = rootView.findViewById(R.id.rl_guard);
        guardAvatarView = rootView.findViewById(R.id.iv_guard_avatar);
        memberRecycler = rootView.findViewById(R.id.rv_grid_online);
        coinsView = rootView.findViewById(R.id.tvMyCoins);
        hostIdView = rootView.findViewById(R.id.tvShowHostId);
        hotRankView = rootView.findViewById(R.id.tvHotRank);
        pearlsLayout = rootView.findViewById(R.id.ll_pearls);
        hotRankView.setSelected(true);
        doubleLevelTimeView = rootView.findViewById(R.id.tvDoubleLevelTime);
        fadingEdgeView = rootView.findViewById(R.id.fading_edge_layout);
        avatarView.setOnClickListener(this);
        guardLayout.setOnClickListener(this);
        pearlsLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        followView.setOnClickListener(this);
        // The camera distance is set once, up front, so any 3D flip on hotRankView already uses
        // it.
        setupRankCameraDistance();
    }

    /**
     * Builds a horizontal list over the shared members list. Every bindHeadData calls it, so each
     * bind installs a fresh adapter over the same list.
     */
    private void initMemberList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberRecycler.setLayoutManager(linearLayoutManager);
        memberAdapter = new MemberAdapter(R.layout.item_member_list, members);
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.info("onItemClick-headAvatar--->" + position);
                // Negative positions are skipped; any other position is used directly as an index
                // into members.
                if (position >= 0) {
                    String auid = members.get(position).getUid();
                    if (null != callBack) {
                        callBack.onAvatarClick(auid);
                    }
                }

            }
        });
    }


    public void setOnlineCountText(String num) {
        watchNumView.setText(num);
    }

    /**
     * Same effect as toggleHostId.
     */
    public void setHostIdVisible(boolean visible) {
        hostIdView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showMemberList() {
        memberRecycler.setVisibility(View.VISIBLE);
    }


    /**
     * Each animator set is inflated only when it is missing, so after reset sets them to null the
     * next call inflates new ones. Clearing released lets the end listeners drive the loop again.
     */
    private void prepareRankAnimators() {
        released = false;
        if (rankOutAnimator == null)
            rankOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_rank_out);

        if (rankInAnimator == null) {
            rankInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_rank_in);
        }
        hotRankView.setVisibility(VISIBLE);
    }

    private void setupRankCameraDistance() {
        // Multiplying by the screen density keeps the flip's perspective similar across screens;
        // for example, a density of 2.0 gives 32000.
        float scale = getResources().getDisplayMetrics().density * 16000;
        hotRankView.setCameraDistance(scale);
    }

    /**
     * liveType must already be set, because it chooses between the host and viewer layouts. The
     * avatar, name and ID all come from liveModel.getHost().
     */
    public void bindHeadData(LiveModel liveModel, EntenModel extenModel) {
        adminNameView.setSelected(true);
        this.liveModel = liveModel;
        this.extraModel = extenModel;
        ImageLoader.with(context)
                .load(liveModel.getHost().getAvatar())
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(avatarView);
        adminNameView.setText(liveModel.getHost().getUsername());
        // getGifShellValue must parse as a float. A non-numeric string throws
        // NumberFormatException and null throws NullPointerException, in both cases before the
        // rest of the header is bound.
        float value = Float.parseFloat(extenModel.getGifShellValue());
        setShellValueText(value);
        if (liveType == LiveRoomHeadView.TYPE_LIVE) {
            followView.setVisibility(GONE);
            liveTimeView.setVisibility(VISIBLE);
            // getLiveTimeText and getLiveTimeSeconds later read this running chronometer.
            liveTimeView.start();
            fadingEdgeView.setVisibility(GONE);
        } else {
            followView.setVisibility(VISIBLE);
            liveTimeView.setVisibility(GONE);
            fadingEdgeView.setVisibility(VISIBLE);
        }
        toggleHostId(true);
        hostIdView.setText(String.format("ID:%s", liveModel.getHost().getUid()));
        // Member list is rebuilt only after visibility and text are set; members filled earlier by
        // setMemberList show as soon as the adapter exists.
        initMemberList();
        showMemberList();
        setVisibility(VISIBLE);
    }

    /**
     * Counts down the double-experience window. Each tick copies the seconds left into
     * remainingSeconds and the label, and the finish hides the label.
     */
    private class DoubleLevelTimeCount extends CountDownTimer {
        private DoubleLevelTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            doubleLevelTimeView.setVisibility(GONE);
            remainingSeconds = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms left gives 59 s.
            remainingSeconds = (millisUntilFinished / 1000);
            doubleLevelTimeView.setText(Utility.secToTime2(remainingSeconds));
            doubleLevelTimeView.setVisibility(VISIBLE);
        }
    }

    /**
     * time is in seconds and is added to whatever is still left. For example, with 30 s remaining
     * and time 60, the old timer is cancelled and a new one runs for 90000 ms with 1 s ticks. Zero
     * or negative time returns early, so it can neither shorten nor stop the countdown.
     */
    public void addDoubleLevelTime(long time) {
        if (time <= 0) return;
        if (null != doubleLevelTimer) {
            // Cancelled first so two timers never write the label and remainingSeconds at once.
            doubleLevelTimer.cancel();
        }
        remainingSeconds += time;
        doubleLevelTimer = new DoubleLevelTimeCount(remainingSeconds * 1000, 1000);//根据时间按秒算
        doubleLevelTimer.start();
    }

    /**
     * Undoes a bind. released is set before the animators are cancelled, so their end callbacks do
     * not restart the loop. The sets are then dropped so prepareRankAnimators inflates new ones.
     */
    public void reset() {
        released = true;
        setVisibility(GONE);
        hideMemberList();
        // The chronometer is only started in host mode, so it is only stopped there.
        if (liveType == TYPE_LIVE) {
            liveTimeView.stop();
        }
        if (null != rankOutAnimator) {
            rankOutAnimator.cancel();
            rankOutAnimator.removeAllListeners();
        }
        if (null != rankInAnimator) {
            rankInAnimator.cancel();
            rankInAnimator.removeAllListeners();
        }
        rankInAnimator = null;
        rankOutAnimator = null;
        if (null != doubleLevelTimer) {
            doubleLevelTimer.cancel();
        }
        members.clear();
        if (null != memberAdapter) {
            memberAdapter.notifyDataSetChanged();
        }
        toggleHostId(false);
    }

    /**
     * equals is called on auid, so auid must not be null. The adapter is refreshed only when the
     * list was not empty to begin with.
     */
    public void removeMemberByUid(String auid) {
        if (null != members && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (auid.equals(members.get(i).getUid())) {
                    members.remove(i);
                }
            }
            if (null != memberAdapter) {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    public String getLiveTimeText() {
        return liveTimeView.getText().toString();
    }

    public View getView() {
        return rootView;
    }

    /**
     * Delegates to Utility.getChronometerSeconds on the same chronometer that getLiveTimeText
     * reads.
     */
    public String getLiveTimeSeconds() {
        return Utility.getChronometerSeconds(liveTimeView);
    }

    public float getShellValue() {
        return shellValue;
    }

    public GuardWeek getGuardWeek() {
        return guardWeek;
    }

    public void hideMemberList() {
        memberRecycler.setVisibility(GONE);
    }


    /**
     * Replaces the members in place. In host mode every member is kept. Otherwise any member whose
     * uid equals a blocked user's auid from BlockSp is dropped. A null or empty input leaves the
     * list empty.
     */
    public void setMemberList(List<MamberModel> mamberModels) {
        members.clear();
        if (null != mamberModels && !mamberModels.isEmpty()) {
            if (liveType == 0) {
                members.addAll(mamberModels);
            } else {
                // With an empty block list, filtering is skipped and the input is copied as is.
                if (BlockSp.INSTANCE.getBlockUser().isEmpty()) {
                    members.addAll(mamberModels);
                } else
                    for (int i = 0; i < mamberModels.size(); i++) {
                        //校验屏蔽用户
                        boolean blocked = false;
                        String uid = mamberModels.get(i).getUid();
                        for (int j = 0; j < BlockSp.INSTANCE.getBlockUser().size(); j++) {
                            // A null uid never matches, so members without a uid are always kept.
                            if (uid != null && uid.equals(BlockSp.INSTANCE.getBlockUser().get(j).getAuid())) {
                                blocked = true;
                                break;
                            }
                        }
                        if (!blocked) {
                            members.add(mamberModels.get(i));
                        }
                    }
            }
        }
        // The adapter is null until the first bindHeadData; members still changes and appears once
        // the adapter is built.
        if (null != memberAdapter) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view identity. The avatar branch reads the host uid from liveModel, so
        // bindHeadData must have run before it is tapped.
        if (view == avatarView) {
            if (null != callBack) {
                callBack.onAvatarClick(liveModel.getHost().getUid());
            }
        } else if (view == followView) {
            if (null != callBack) {
                callBack.onFollowClick();
            }
        } else if (view == guardLayout) {
            if (null != callBack) {
                callBack.onGuardClick();
            }
        } else if (view == pearlsLayout) {
            if (null != callBack) {
                callBack.onPearlsClick();
            }
        } else if (view == rankLayout) {
            if (null != callBack) {
                callBack.onRankClick();
            }
        }
    }

    /**
     * Applies the block list to the current members whatever the liveType, for example after the
     * block list has changed.
     */
    public void removeBlockedMembers() {
        for (int i = 0; i < members.size(); i++) {
            //校验屏蔽用户
            String uid = members.get(i).getUid();
            for (int j = 0; j < BlockSp.INSTANCE.getBlockUser().size(); j++) {
                if (uid != null && uid.equals(BlockSp.INSTANCE.getBlockUser().get(j).getAuid())) {
                    members.remove(i);
                    // Stepping i back means the element that shifted into index i is checked too.
                    i--;
                    break;
                }
            }
        }
        if (null != memberAdapter) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true hides the follow button and false shows it.
     */
    public void setFollowVisible(boolean visible) {
        followView.setVisibility(visible ? GONE : VISIBLE);
    }

    /**
     * guardWeek must not be null. An empty avatar sets the default guard icon directly instead of
     * starting an image load.
     */
    public void setGuardInfo(GuardWeek guardWeek) {
        this.guardWeek = guardWeek;
        if (!TextUtils.isEmpty(guardWeek.getAvatar())) {
            ImageLoader.with(context)
                    .load(guardWeek.getAvatar())
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.room_icon_profile_guard_fag_none)
                    .error(R.drawable.room_icon_profile_guard_fag_none)
                    .into(guardAvatarView);
        } else {
            guardAvatarView.setImageResource(R.drawable.room_icon_profile_guard_fag_none);
        }
    }


    public void setCallBack(HeadViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void toggleHostId(boolean show) {
        hostIdView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The text depends only on hot: 0 shows the not-on-list string, and any other value is put
     * into the str_hot format. hot must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void setHotRank(String rank, String hot) {
        int hotInt = Integer.parseInt(hot);
        if (hotInt == 0) {
            hotRankView.setText(context.getString(R.string.not_on_list));
        } else {
            hotRankView.setText(String.format(context.getString(R.string.str_hot), hot));
        }
    }

    /**
     * Receives header clicks and is set through setCallBack. Each call site in this class checks
     * it for null, so without a callback, clicks are ignored.
     */
    public interface HeadViewCallBack {
        void onAvatarClick(String auid);
        void onGuardClick();
        void onPearlsClick();//点击珠宝
        void onFollowClick();
        void onExtraClick();
        void onRankClick();
    }


    public LiveRoomHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveRoomHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * bindHeadData, reset and setMemberList all read this, so set it before binding.
     */
    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }


    /**
     * Stores the raw value for getShellValue and shows it formatted by Utility.numformat.
     */
    public void setShellValueText(float shellValue) {
        LogUtil.info("shell 共计--> " + shellValue);
        this.shellValue = shellValue;
        coinsView.setText(Utility.numformat(shellValue));
    }
}
