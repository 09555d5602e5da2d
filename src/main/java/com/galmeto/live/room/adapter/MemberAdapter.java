package com.galmeto.live.room.adapter;

import android.view.animation.AlphaAnimation;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.live.R;

import java.util.List;

public class MemberAdapter extends BaseQuickAdapter<MamberModel, BaseViewHolder> {
    /**
     * One animation instance is shared by every row's avatar load.
     */
    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);


    public MemberAdapter(int layoutResId, List<MamberModel> data) {
        super(layoutResId, data);
        // The 300 ms duration is set once here and applies to all rows.
        fadeIn.setDuration(300);
    }

    @Override
    protected void convert(BaseViewHolder helper, MamberModel item) {
        ImageLoader.n(mContext)
                .e0(item.getAvatar())
                .U(R.drawable.default_circle_small)
                .N(R.drawable.default_circle_small)
                .c0(0.1f)
                .F(fadeIn)
                .T(80, 80)
                .d0(new CircleCrop())
                .R(helper.getView(R.id.headImg));
        // Agents always get the fixed agent frame. Everyone else gets a mask loaded from their own
        // img URL.
        if (item.isIs_agent()) {
            helper.setImageResource(R.id.ivAvatarMask, R.drawable.lk_agent_frame);
        } else {
            ImageLoader.n(mContext).e0(item.getImg()).R(helper.getView(R.id.ivAvatarMask));
        }

    }
}
