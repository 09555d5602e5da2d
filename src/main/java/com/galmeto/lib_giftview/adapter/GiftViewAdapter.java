/*
 * Binds gift entries to the cells of one page in a paged gift grid and drives that page's
 * selection. The caller sets the selection through updateSelection and then rebinds. During
 * binding, the cell whose global index matches gets the highlighted background and comment text.
 * It also reports the gift and quantity to OnClickItemListener, and plays a scale animation on its
 * webp view when the gift has one. For gifts with cid "1", selecting again within the same group
 * cycles through the values list of quantities.
 */
package com.galmeto.lib_giftview.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.InputStream;
import java.util.List;

public class GiftViewAdapter extends CommonAdapter<GiftModel.GrabsBean> {
    private int selectedPosition;
    private boolean selected;
    private int itemPosition;
    private String groupKey = "";
    private List<String> values;
    /**
     * An index into values for the quantity shown on a selected cid "1" gift. updateSelection
     * advances it and wraps it to 0.
     */
    private int cycleIndex = 0;
    private OnClickItemListener clickListener;
    private int pageSize;
    private int pageNumbter;

    SimpleWebpView webpView;


    public GiftViewAdapter(Context context, int layoutId, List<GiftModel.GrabsBean> datas, List<String> values, int pageSize, int pageNumbter, OnClickItemListener clickListener) {
        super(context, layoutId, datas);
        this.mDatas = datas;
        this.clickListener = clickListener;
        this.pageSize = pageSize;
        this.pageNumbter = pageNumbter;
        this.values = values;
    }


    private Bitmap loadDiceBitmap(int num) {
        // Reads a bundled dice image from the classpath. For example, num 6 loads the file named
        // dice6.png.
        InputStream inputStream = getClass().getResourceAsStream("/assets/vip/dice" + String.valueOf(num) + ".png");
        return BitmapFactory.decodeStream(inputStream);
    }

    public void reset() {
        selectedPosition = -1;
        selected = false;
        itemPosition = 0;
        cycleIndex = 0;
        groupKey = "";
    }

    @Override
    protected void convert(final ViewHolder holder, GiftModel.GrabsBean signedModel, int position) {
        // Converts the page position to a global index. For example, position 3 on page 2 with
        // page size 8 gives 19.
        itemPosition = position + (pageSize * pageNumbter);
        webpView = (SimpleWebpView) holder.getView(R.id.webpGiftView);
        // Hidden on every bind so a recycled cell does not keep the animation view from an earlier
        // selection. Only the selected branches below show it again.
        webpView.setVisibility(View.GONE);

        holder.setVisible(R.id.giftView, true);

        if (selectedPosition == itemPosition && selected) {
            holder.setBackgroundRes(R.id.rootGiftView, R.drawable.gift_bg_gift_box);
            holder.setText(R.id.strName, signedModel.getComment());
            holder.getView(R.id.strName).setSelected(true);
        } else {
            holder.setBackgroundRes(R.id.rootGiftView, R.drawable.shape_gift_item_n);
            holder.setText(R.id.strName, signedModel.getGrab_name());
            holder.getView(R.id.strName).setSelected(false);
        }

        if (signedModel.getCid() != null && signedModel.getCid().equals("1")) {
            if (selectedPosition == itemPosition && selected) {
                holder.setVisible(R.id.strNum, true);
                // Shows and reports the quantity at cycleIndex, so values must hold at least one
                // entry.
                holder.setText(R.id.strNum, String.format("x%s", values.get(cycleIndex)));

                if (clickListener != null) {
                    // The callback fires from inside binding, so each rebind of the selected cell
                    // reports the selection again.
                    clickListener.onItemClick(values.get(cycleIndex), signedModel);
                    if (!TextUtils.isEmpty(signedModel.getWebp())) {
                        holder.setVisible(R.id.giftView, false);
                        holder.setVisible(R.id.webpGiftView, true);
                        playScaleAnimation(holder.getView(R.id.webpGiftView));
                    }
                }
            } else {
                holder.setVisible(R.id.strNum, false);
            }


        } else {
            if (selectedPosition == itemPosition && selected) {
                if (clickListener != null) {
                    // Gifts without cid "1" always report a quantity of "1".
                    clickListener.onItemClick("1", signedModel);
                    if (!TextUtils.isEmpty(signedModel.getWebp())) {
                        holder.setVisible(R.id.giftView, false);
                        holder.setVisible(R.id.webpGiftView, true);
                        playScaleAnimation(holder.getView(R.id.webpGiftView));
                    }
                }
            }
        }

        ((TextView) holder.getView(R.id.strPic)).setText(signedModel.getGrab_price());


        // The id picks the image source. "1000" and "1001" use bundled images and skip the webp
        // load, while every other id loads the image URL and the webp animation.
        switch (signedModel.getId()) {
            case "1000":
                holder.setImageDrawable(R.id.giftView, ContextCompat.getDrawable(mContext, R.drawable.pangxie));
                break;

            case "1001":
                Drawable coinDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_gold_coins_1);
                coinDrawable.setBounds(0, 0, 32, 32);
                if (signedModel.getGrab_price().split("\\.").length > 0) {
                    // Keeps the part of the price before the first dot. For example, "12.50"
                    // passes "12" to the gift_price string.
                    String amout = mContext.getString(R.string.gift_price, signedModel.getGrab_price().split("\\.")[0]);
                    ((TextView) holder.getView(R.id.strPic)).setText(amout);
                } else {
                    String amout = mContext.getString(R.string.gift_price, signedModel.getGrab_price());
                    ((TextView) holder.getView(R.id.strPic)).setText(amout);
                }
                holder.setImageBitmap(R.id.giftView, loadDiceBitmap(6));
                break;

            default:
                ImageLoader.with(mContext).load(signedModel.getImg())
                        .size(120, 120)
                        .placeholder(R.drawable.default_icon_gift_pic)
                        .into((holder.getView(R.id.giftView)));

                webpView.loadNet(signedModel.getWebp());
                webpView.setAutoPlay(true);
                break;
        }


    }

    public void playScaleAnimation(View view) {
        final AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "ScaleY", 1, 1.2f);
        set.play(scaleX).with(scaleY);
        set.setDuration(500);
        set.setStartDelay(200);
        set.start();
    }

    public void updateSelection(int selection, int selectedPosition, boolean selected, String groupKey) {
        // Example with values [1, 10, 99]: a first call for group A sets cycleIndex to 0. Repeated
        // calls for A with a selection other than -1 move it to 1, then 2, then back to 0. A call
        // for group B resets it to 0 and remembers B.
        if (groupKey.equals(this.groupKey) && selection != -1) {
            cycleIndex++;
            if (cycleIndex == values.size()) {
                cycleIndex = 0;
            }
        } else {
            cycleIndex = 0;
            this.groupKey = groupKey;
        }
        this.selectedPosition = selectedPosition;
        this.selected = selected;
    }

    public interface OnClickItemListener {
        void onItemClick(String num, GiftModel.GrabsBean signedModel);
    }

}
