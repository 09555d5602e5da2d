/*
 * Binds PKAvatarBean items into list rows through BaseQuickAdapter, showing each item's avatar or
 * hiding the image slot when the item has no user.
 */
package com.galmeto.live.room.pk;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.live.R;

import java.util.List;

public class PKAvatarAdapter extends BaseQuickAdapter<PKAvatarBean, BaseViewHolder> {

    public PKAvatarAdapter(int layoutResId, @Nullable List<PKAvatarBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PKAvatarBean item) {
        // A uid of 0 marks an empty slot, so the image is hidden instead of loaded.
        if(item.getUid() != 0){
            // Visibility is set again on every bind because a recycled row may still be hidden
            // from an earlier empty item.
            helper.setVisible(R.id.civAvatar, true);
            // Loads a 10% thumbnail first and falls back to the small default circle on error;
            // mContext is the context held by BaseQuickAdapter.
            ImageLoader.with(mContext).load(item.getAvatar())
                    .error(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(helper.getView(R.id.civAvatar));
        }else{
            helper.setVisible(R.id.civAvatar, false);
        }

    }
}
