/*
 * Shows one page of PK candidate anchors, of the type given to the constructor, loaded through
 * PKListViewModel with paging and refresh handled by SmartRefreshHelper. For type 0, a header adds
 * random matching. The match button starts a 60-second RandomPKTimer, and one tick of it requests
 * a random anchor. The anchor that comes back on anchorResult goes to RandomPKAvatarView, whose
 * selection callback shows success and reports the anchor to the PKInterface callback 1.5 seconds
 * later. Tapping an item's PK action reports that anchor right away.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.refresh.SmartRefreshHelper;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.CommonEmptyView;
import com.galmeto.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class PkSelectFragment extends BaseFragment<PKListViewModel> implements kotlin.jvm.functions.Function1<Integer, kotlin.Unit>, View.OnClickListener {
    RecyclerView recyclerView;
    PKSelectAdapter adapter;
    SmartRefreshLayout refreshLayout;
    SmartRefreshHelper refreshHelper;
    CommonEmptyView emptyView;
    RandomPKAvatarView avatarView;
    TextView statusText;
    TextView contentText;
    TextView timerText;
    Button matchButton;
    /**
     * Null until the first match starts; each start replaces it with a new timer.
     */
    RandomPKTimer matchTimer;
    /**
     * Shared with the adapter, which draws straight from this list.
     */
    List<PKLiveAnchorBean> anchors = new ArrayList<>();
    /**
     * Sent with every list request; 0 also turns on the random-match header.
     */
    int type;
    /**
     * The page to request next: 1 at first and after a refresh, otherwise the npi value of the
     * last result.
     */
    int page = 1;
    PKInterface callback;

    @SuppressLint("ValidFragment")
    public PkSelectFragment(int type) {
        this.type = type;
    }

    private void onListResult(CommonListResult<PKLiveAnchorBean> listResult) {
        if (listResult != null) {
            // Each result replaces the whole list rather than appending to it, whichever page was
            // requested.
            anchors.clear();
            if (listResult.data != null) anchors.addAll(listResult.data);
            adapter.notifyDataSetChanged();
            // The helper gets the fetched data only after the adapter has been updated.
            refreshHelper.onFetchDataFinish(listResult.data);
            page = listResult.npi;
            if (listResult.data == null || listResult.data.isEmpty()) {
                // Header views exist only for type 0, so they are null on the other page.
                if (contentText != null) {
                    contentText.setVisibility(View.VISIBLE);
                }
            } else {
                if (contentText != null) {
                    contentText.setVisibility(View.GONE);
                }
                // The avatar view is filled only once, while it holds no anchors. It gets a
                // reversed copy, so the shared list keeps its order: a list of A, B, C is shown to
                // it as C, B, A.
                if (avatarView != null && avatarView.getAnchors().isEmpty()) {
                    List<PKLiveAnchorBean> pkLiveAnchorBeansTemp = new ArrayList<>();
                    pkLiveAnchorBeansTemp.addAll(listResult.data);
                    Collections.reverse(pkLiveAnchorBeansTemp);
                    avatarView.showAnchors(pkLiveAnchorBeansTemp);
                }
            }
        } else {
            // A null result is reported to the helper as a failed fetch, and the list stays as it
            // was.
            refreshHelper.onFetchDataError();
        }
    }

    private void onMatched(PKLiveAnchorBean anchorBean) {
        if (anchorBean != null) {
            if (avatarView != null) {
                // A new selection callback is set for each match, replacing the previous one; the
                // avatar view calls it after receiving the anchor added below.
                avatarView.setSelectCallback(new RandomPKAvatarView.SelectCallback() {
                    @Override
                    public void onSelected() {
                        // Cancelling the timer keeps onFinish from later resetting the header to
                        // the failed state.
                        matchTimer.cancel();
                        timerText.setText(R.string.launch_pk_later);
                        statusText.setText(R.string.match_success);
                        matchButton.setVisibility(View.GONE);
                        // Reports the anchor after 1500 ms. If the dialog has closed in the
                        // meantime, its onAnchorChosen drops the call.
                        MainThreadHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onAnchorChosen(anchorBean);
                                }
                            }
                        }, 1500);
                    }
                });
                avatarView.addAnchor(anchorBean);
            }
        } else {
            // The random request is made only from a timer tick, so matchTimer is set when a null
            // anchor arrives here.
            matchTimer.cancel();
        }
    }

    public void setCallback(PKInterface callback) {
        this.callback = callback;
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_pk_select;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.pkRecyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        refreshLayout = view.findViewById(R.id.pkSmartRefreshLayout);
        emptyView.setEmptyTips(R.string.no_anchor_pk);
        adapter = new PKSelectAdapter(R.layout.item_pk_select, this.anchors);
        adapter.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Only the type 0 page builds the random-match header; on the other page every header
        // field stays null.
        if (type == 0) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.random_pk, null, false);
            statusText = header.findViewById(R.id.tvPkState);
            contentText = header.findViewById(R.id.tvPkContent);
            timerText = header.findViewById(R.id.tvPkTimer);
            matchButton = header.findViewById(R.id.btnMatchPk);
            avatarView = header.findViewById(R.id.randomPKAvatarView);
            matchButton.setOnClickListener(this);
            adapter.addHeaderView(header);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setPkCallback(new PKSelectAdapter.PkCallback() {
            @Override
            public void onStartPk(PKLiveAnchorBean bean) {
                if (callback != null) {
                    callback.onAnchorChosen(bean);
                }
            }
        });
        // This fragment is passed as the refresh callback, so the helper's requests reach invoke.
        refreshHelper = new SmartRefreshHelper<>(adapter, recyclerView, refreshLayout,
                emptyView, 10, 8, true, this);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // The first load, with page 1.
        viewModel.loadCanPkList(type, page);
    }

    @Override
    protected void observeLiveData() {
        viewModel.listResult.observe(this, this::onListResult);
        // anchorResult is only filled by a random request, so only the type 0 page gets matches
        // here.
        viewModel.anchorResult.observe(this, this::onMatched);
    }

    @Override
    public void onClick(View v) {
        if (v == matchButton) {
            // Matching needs at least one loaded anchor; otherwise a toast is shown and nothing
            // starts.
            if (anchors == null || anchors.isEmpty()) {
                ToastUtil.show(AppCache.getApp(), R.string.no_anchor_online);
                return;
            }
            // The button text holds the state: the start label means idle, so a tap starts
            // matching; any other text means a tap cancels it.
            if (matchButton.getText().toString().equals(getString(R.string.start_match))) {
                matchButton.setText(R.string.cancel_match);
                statusText.setText(R.string.matching);
                // Any earlier timer is cancelled before a new one is made, so two countdowns never
                // run at once.
                if (matchTimer != null) {
                    matchTimer.cancel();
                }
                if (avatarView != null) {
                    avatarView.scheduleNext();
                }
                // Counts down 60,000 ms, ticking every 1,000 ms.
                matchTimer = new RandomPKTimer(60 * 1000, 1000);
                matchTimer.start();
            } else {
                matchButton.setText(getString(R.string.start_match));
                statusText.setText(getString(R.string.random_match));
                if (matchTimer != null) {
                    matchTimer.cancel();
                }
                if (avatarView != null) {
                    avatarView.resetAnimations();
                }
                // Clears the countdown text that the timer was updating.
                timerText.setText("");
            }
        }
    }

    @Override
    public kotlin.Unit invoke(Integer integer) {
        // An argument of 0 restarts from page 1; any other value requests the stored page.
        if (integer == 0) {
            page = 1;
        }
        viewModel.loadCanPkList(type, page);
        return null;
    }

    @Override
    public void onDestroyView() {
        // Stopping the timer first keeps ticks from writing to views that are being destroyed.
        if (matchTimer != null) {
            matchTimer.cancel();
        }
        super.onDestroyView();
    }

    class RandomPKTimer extends CountDownTimer {

        private RandomPKTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 54,999 ms remaining gives sec = 54.
            long sec = millisUntilFinished / 1000;
            timerText.setText(Utility.secToTime2(sec));
            // request a random anchor once 55 seconds remain
            if (sec == 55) {
                viewModel.loadRandomAnchor();
            }
        }

        @Override
        public void onFinish() {
            // Reached only when the countdown runs out uncancelled. It returns the header to idle
            // and shows the match-failed text.
            matchButton.setText(getString(R.string.start_match));
            statusText.setText(getString(R.string.random_match));
            timerText.setText(R.string.match_fail);
            if (avatarView != null) {
                avatarView.resetAnimations();
            }
        }
    }
}
