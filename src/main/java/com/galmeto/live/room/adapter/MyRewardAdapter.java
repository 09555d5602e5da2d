/*
 * Shows reward messages in a fixed pink colour. All rows share one text size, which toggleTextSize
 * flips between two values.
 */
package com.galmeto.live.room.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.live.R;

import java.util.List;

public class MyRewardAdapter extends BaseQuickAdapter<GiftAnimationModel, BaseViewHolder> {

    private int minTextSize = 14;
    private int maxTextSize = 20;
    /**
     * The size is held by the adapter, not per item, so it starts at 14 for every row.
     */
    private float textSize = minTextSize;

    public MyRewardAdapter(int layoutResId, @Nullable List<GiftAnimationModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftAnimationModel item) {

        TextView tvText = (TextView) helper.getView(R.id.gift_info_msg);
        tvText.setTextColor(Color.parseColor("#F66183"));
        tvText.setText(item.data.getShowMsg());
        tvText.setTextSize(textSize); // 设置 TextView 的字号

    }

    /**
     * Flips 14 to 20 and 20 to 14, then rebinds every row so each convert call applies the new
     * size.
     */
    public void toggleTextSize() {
        // 切换字号
        if (textSize == minTextSize) {
            textSize = maxTextSize;
        } else {
            textSize = minTextSize;
        }
        notifyDataSetChanged(); // 通知 RecyclerView 刷新项目
    }
}
