/*
 * Binds hot-rank rows: avatar, level icon, name, rank number, score, a countdown and a rocket-type
 * badge. The first visible row also gets a top marker. Tapping an avatar passes that row's uid to
 * the optional CallBack given at construction. The Context parameter is not stored.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;

import java.util.List;

public class HotRankAdapter extends BaseQuickAdapter<HotrankModel.ListBean, BaseViewHolder> {

    private CallBack listener;

    public HotRankAdapter(Context context, int layoutResId, List<HotrankModel.ListBean> data, CallBack listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HotrankModel.ListBean item) {
        // The layout position, not the data index, decides the top marker further down.
        int layoutPosition = helper.getLayoutPosition();
        ImageLoader.with(mContext)
                .load(item.getAvatar())
                .transform(new CircleCrop())
                .into(helper.getView(R.id.iv_current_rank_head));

        ImageLoader.with(mContext)
                .load("file:///android_asset/level/" + item.getLevel() + ".png")
                .into(helper.getView(R.id.iv_current_rank_level));

        TextView tvName = helper.getView(R.id.tv_current_rank_name);
        tvName.setText(item.getUsername());

        TextView tvRank = helper.getView(R.id.tv_current_rank);
        tvRank.setText(item.getMyinx()+"");

        TextView get = helper.getView(R.id.tv_huoli);
        get.setText(item.getTotal() + "");

        TextView tvTime = helper.getView(R.id.tv_time);
        tvTime.setText(Utility.secToTime(item.getExpire_time()));
        // The countdown text is always set, but it is only shown while expire_time is positive.
        tvTime.setVisibility(item.getExpire_time() > 0 ? View.VISIBLE : View.GONE);
        // Both branches are needed so a recycled view that once held row 0 loses its marker.
        if (layoutPosition == 0) {
            helper.setVisible(R.id.iv_current_top, true);
        } else {
            helper.setVisible(R.id.iv_current_top, false);
        }

        TextView tvRocket = helper.getView(R.id.tv_send_rocket);
        String rocketType = item.getRocket_type();
        // An empty rocket type hides the badge. "coin" and "prop" each set their own label and
        // background, and they also recolour the countdown text.
        tvRocket.setVisibility(TextUtils.isEmpty(rocketType) ? View.GONE : View.VISIBLE);
        if ("coin".equals(rocketType)) {
            tvRocket.setText("金币火箭");
            tvTime.setTextColor(0xFFFE300B);
            tvRocket.setBackgroundResource(R.drawable.hot_rocket);
        } else if ("prop".equals(rocketType)) {
            tvRocket.setText("道具火箭");
            tvTime.setTextColor(0xFFFE7800);
            tvRocket.setBackgroundResource(R.drawable.prop_rocket);
        }

        // A new listener is attached on every bind, so the captured item always matches the row's
        // current data. A null listener makes the tap do nothing.
        helper.setOnClickListener(R.id.iv_current_rank_head, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUidClick(item.getUid());
                }
            }
        });
    }

    /**
     * Receives the uid of the avatar that was tapped.
     */
    public interface CallBack {
        void onUidClick(String uid);
    }
}
