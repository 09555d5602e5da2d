/*
 * Binds member avatars as 80px circles that fade in. Over each avatar it draws a mask: a fixed
 * agent frame for agents, or the member's own image for everyone else.
 */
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
     * A single 300 ms fade-in instance, with its duration set in the constructor, is shared by
     * every row's image load.
     */
    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);


    public MemberAdapter(int layoutResId, List<MamberModel> data) {
        super(layoutResId, data);
        fadeIn.setDuration(300);
    }

    @Override
    protected void convert(BaseViewHolder helper, MamberModel item) {
        ImageLoader.with(mContext)
                .load(item.getAvatar())
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .thumbnail(0.1f)
                .animation(fadeIn)
                .size(80, 80)
                .transform(new CircleCrop())
                .into(helper.getView(R.id.headImg));
        // Agents get the bundled frame drawable; all other members have their mask image loaded
        // from item.getImg().
        if (item.isIs_agent()) {
            helper.setImageResource(R.id.ivAvatarMask, R.drawable.lk_agent_frame);
        } else {
            ImageLoader.with(mContext).load(item.getImg()).into(helper.getView(R.id.ivAvatarMask));
        }

    }
}
