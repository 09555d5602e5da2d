/*
 * Shows a popup with a room's hot ranking: the list of ranked entries plus a summary of the
 * current user's rank, score, name, level badge and avatar. loadHotRank asks RoomReposity for the
 * room's ranking, onRankLoaded drops the result once the popup is dismissed, and showRankData
 * fills the views and builds the list adapter. Entries with a positive expire_time get a
 * one-second countdown posted on MainThreadHelper that updates their visible time label and
 * reloads the whole ranking when any of them reaches zero. dismiss stops the countdown and sets a
 * flag so that the next showAt reloads.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.HotRankAdapter;
import com.galmeto.live.room.listener.HotRankCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotRankPop extends BasePopup implements View.OnClickListener, HotRankAdapter.CallBack {
    RecyclerView rankList;
    View hideView;
    TextView hotValueText, currentRankText, currentNameText,sendRocketText;
    ImageView currentLevelImg;
    ImageView currentHeadImg;
    HotRankAdapter rankAdapter;
    HotrankModel hotRankData;
    HotRankCallback callback;
    String roomId;
    private boolean dismissed;
    /**
     * Maps adapter position to list entry, for entries whose expire_time was above zero when the
     * list was shown; positions match the adapter because the map is rebuilt from the same list
     * that is passed to it.
     */
    private Map<Integer, HotrankModel.ListBean> countdownItems = new HashMap<>();
    /**
     * Each tick lowers every tracked expire_time by one and reposts itself one second later. When
     * an entry would reach 0, the task reloads instead and ends the chain, leaving that entry's
     * value unchanged; showRankData then starts a new chain. Example: an entry at 3 shows 2, then
     * 1, and on the third tick it triggers loadHotRank. Entries earlier in the iteration have
     * already been decremented on that tick.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            for (Map.Entry<Integer, HotrankModel.ListBean> entry : countdownItems.entrySet()) {
                int position = entry.getKey();
                HotrankModel.ListBean item = entry.getValue();
                int remaining = item.getExpire_time() - 1;

                if (remaining == 0) {
                    loadHotRank();
                    return; // Reload when any countdown reaches 0
                }

                item.setExpire_time(remaining);
                // Only rows that are currently laid out have a holder; for any other row this is
                // null and only the stored value changes.
                RecyclerView.ViewHolder viewHolder = rankList.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof BaseViewHolder) {
                    TextView tvTime = ((BaseViewHolder) viewHolder).getView(R.id.tv_time);
                    tvTime.setText(Utility.secToTime(item.getExpire_time()));
                }
            }
            MainThreadHelper.postDelayed(this, 1000);
        }
    };

    public HotRankPop(Context context, boolean hideRocket, String roomId, HotRankCallback cb) {
        super(context);
        this.callback = cb;
        this.roomId = roomId;
        // These lookups need contentView to be already inflated by createContentView.
        hideView = contentView.findViewById(R.id.view_hide_hot);
        rankList = contentView.findViewById(R.id.rv_hot_rank);
        hotValueText = contentView.findViewById(R.id.tv_huoli);
        currentRankText = contentView.findViewById(R.id.tv_current_rank);
        currentHeadImg = contentView.findViewById(R.id.iv_current_rank_head);
        currentNameText = contentView.findViewById(R.id.tv_current_rank_name);
        currentLevelImg = contentView.findViewById(R.id.iv_current_rank_level);
        sendRocketText = contentView.findViewById(R.id.tv_send_rocket);
        currentHeadImg.setOnClickListener(this);
        // hideRocket only toggles the button's visibility; its click listener is set either way.
        if (hideRocket) {
            sendRocketText.setVisibility(View.GONE);
        } else {
            sendRocketText.setVisibility(View.VISIBLE);
        }
        sendRocketText.setOnClickListener(this);
        hideView.setOnClickListener(this);
        // Loads once at construction; later loads come from showAt after a dismiss, from the
        // countdown, or from outside callers.
        loadHotRank();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rankList.setLayoutManager(layoutManager);
    }

    private void showRankData(HotrankModel data, String message) {
        hotRankData = data;
        // Cancelling the pending tick and clearing the map first keeps a single countdown chain
        // running and drops positions left over from the previous list.
        MainThreadHelper.removeCallbacks(countdownTask);
        countdownItems.clear();

        // Appending "" turns the rank value into text.
        currentRankText.setText(data.getCurrent().getMyinx() + "");
        currentNameText.setText(data.getCurrent().getUsername());
        hotValueText.setText(data.getCurrent().getTotal());

        ImageLoader.with(context).load(("file:///android_asset/level/" + data.getCurrent().getLevel() + ".png")).into(currentLevelImg);
        ImageLoader.with(context).load(data.getCurrent().getAvatar()).transform(new CircleCrop()).into(currentHeadImg);

        List<HotrankModel.ListBean> list = data.getList();
        // With no entries the summary still updates, but the adapter and countdown are left as
        // they are.
        if (list == null || list.isEmpty()) {
            return;
        }

        rankAdapter = new HotRankAdapter(context, R.layout.item_hot_rank, list, this);

        // Setup countdown timers
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getExpire_time() > 0) {
                countdownItems.put(i, list.get(i));
            }
        }

        rankList.setAdapter(rankAdapter);
        scheduleCountdown();
    }

    private void onRankLoaded(CommonParseModel<HotrankModel> result) throws Exception {
        // Results that arrive after dismiss are dropped, so no views are filled and no countdown
        // starts while the popup is hidden.
        if (dismissed) return;
        HotrankModel modelData = result.data;
        showRankData(modelData, result.message);
    }

    private void scheduleCountdown() {
        // If no entries are tracked, no chain is started.
        if (countdownItems.isEmpty()) return;
        MainThreadHelper.postDelayed(countdownTask, 1000);
    }

    @Override
    public void onUidClick(String uid) {
        if (callback != null) {
            callback.onUidClick(uid);
        }
    }

    @Override
    public View createContentView() {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hot_rank_pup, null);
        return contentView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
        // Stops the countdown so that no ticks or reloads run while the popup is hidden; the flag
        // set above also drops any result still in flight.
        MainThreadHelper.removeCallbacks(countdownTask);
    }

    @Override
    public void showAt(Activity parent) {
        super.showAt(parent);
        // The first show relies on the constructor's load; only a show that follows a dismiss
        // reloads.
        if (dismissed) {
            dismissed = false;
            loadHotRank();
        }
    }

    @SuppressLint("CheckResult")
    public void loadHotRank() {
        // Errors go to an empty consumer, so a failed request leaves the previous data on screen,
        // and RxJava does not treat the error as unhandled.
        ReposityManager.getInstance().getReposity(RoomReposity.class).getHotRank(roomId)
                .subscribe(this::onRankLoaded, throwable -> { });
    }

    @Override
    public void onClick(View v) {
        if (v == hideView) {
            dismiss();
        } else if (v == currentHeadImg) {
            // The current user's uid is only available once a ranking has loaded.
            if (callback != null && hotRankData != null) {
                callback.onUidClick(hotRankData.getCurrent().getUid());
            }
        }
    }
}
