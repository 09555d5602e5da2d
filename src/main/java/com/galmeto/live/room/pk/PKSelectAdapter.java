/*
 * Binds one row per PK candidate: a circular avatar, nickname, ID and level badge, plus a start
 * button that hands the row's anchor to the PkCallback set by the host. Taps are ignored while no
 * callback is set.
 */
package com.galmeto.live.room.pk;

import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.utils.Utility;
import com.galmeto.live.R;

import java.util.List;

public class PKSelectAdapter extends BaseQuickAdapter<PKLiveAnchorBean, BaseViewHolder> {
    public PKSelectAdapter(int layoutResId, @Nullable List<PKLiveAnchorBean> data) {
        super(layoutResId, data);
    }

    PkCallback callback;

    @Override
    protected void convert(BaseViewHolder helper, PKLiveAnchorBean item) {
        // The avatar is requested at 80 by 80 with a circle crop; the default circle shows while
        // it loads and if it fails.
        int smallSize = 80;
        ImageLoader.with(mContext)
                .load(item.getAvatar())
                .size(smallSize, smallSize)
                .transform(new CircleCrop())
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .thumbnail(0.1f)
                .into(helper.getView(R.id.civAvatar));
        helper.setText(R.id.tvName, item.getNickname());
        helper.setText(R.id.tvId, "ID:" + item.getUid());
        int level = item.getLevel();
        // The level text is set only for levels up to 100, while the background is chosen from the
        // level in every case.
        if (level <= 100) {
            helper.setText(R.id.tvLevel, "" + level);
        }
        helper.setBackgroundRes(R.id.tvLevel, Utility.getSmallLevelBg(item.getLevel()));

        // The listener is set on each bind, so it always holds the item currently shown in that
        // row.
        helper.setOnClickListener(R.id.btnStartPK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStartPk(item);
                }
            }
        });
    }

    public void setPkCallback(PkCallback callback) {
        this.callback = callback;
    }


    /**
     * Receives the anchor whose start button was tapped.
     */
    interface PkCallback {
        void onStartPk(PKLiveAnchorBean item);
    }
}
