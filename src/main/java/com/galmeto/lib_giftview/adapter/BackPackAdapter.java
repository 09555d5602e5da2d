/*
 * Binds backpack items to the cells of one page in a paged grid and highlights the selected item.
 * Each cell shows the item name, the count with an x prefix, the description and the image. The
 * background and the description's selected state depend on whether the cell's global index equals
 * selectedPosition.
 */
package com.galmeto.lib_giftview.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BackPackAdapter extends CommonAdapter<PackbackPropModel> {

    /**
     * An index across all pages. Its starting and cleared value, -1, matches no cell.
     */
    private int selectedPosition = -1;
    private int pageSize;
    private int pageNumbter;

    public BackPackAdapter(Context context, int layoutId, List<PackbackPropModel> datas, int pageSize, int pageNumbter) {
        super(context, layoutId, datas);
        this.mDatas = datas;
        this.pageSize = pageSize;
        this.pageNumbter = pageNumbter;
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    @Override
    protected void convert(ViewHolder holder, PackbackPropModel packbackModel, int position) {
        // Converts the position within this page to a global index. For example, position 2 on
        // page 1 with page size 8 gives 10.
        int abc = position + (pageSize * pageNumbter);
        holder.setText(R.id.tv_prop_name, packbackModel.getProp());
        holder.setText(R.id.tv_prop_count, "x" + packbackModel.getNum());
        holder.setText(R.id.tvDec, packbackModel.getDesctxt());
        ImageLoader.with(mContext).load(packbackModel.getImg())
                .placeholder(R.drawable.default_square_middle)
                .into((ImageView) holder.getView(R.id.iv_prop_img));
        if (selectedPosition == abc) {
            holder.setBackgroundRes(R.id.root_prop_view, R.drawable.shape_gift_item_s);
            holder.getView(R.id.tvDec).setSelected(true);
        } else {
            holder.setBackgroundRes(R.id.root_prop_view, R.drawable.shape_gift_item_n);
            holder.getView(R.id.tvDec).setSelected(false);
        }
    }

    /**
     * Takes a global index. The highlight changes only when the cells are bound again, since
     * convert reads this field.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
