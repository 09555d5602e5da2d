/*
 * Backs a ViewPager with one inflated room layout per LiveModel. Cover images load only after
 * enableImages has been called. Each page gets the view id of its position, and destroyItem uses
 * that id to find and remove the page. Replacing the list resets the image flag. Because
 * getItemPosition always returns POSITION_NONE, each notifyDataSetChanged rebuilds the pages.
 */
package com.galmeto.live.room.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;

import java.util.ArrayList;

public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /**
     * A null list is ignored both here and on update, so items is never null.
     */
    private ArrayList<LiveModel> items = new ArrayList<>();
    /**
     * Checked only when a page is instantiated.
     */
    boolean showImages = false;


    public PagerAdapter(ArrayList<LiveModel> items) {
        if (items != null) {
            this.items = items;
        }


    }


    /**
     * A null argument keeps the old list but still resets the image flag and refreshes the pages.
     */
    public void updateItems(ArrayList<LiveModel> items) {
        if (items != null)
            this.items = items;
        showImages = false;
        notifyDataSetChanged();
    }
    /**
     * Does exactly the same work as updateItems.
     */
    public void refreshItems(ArrayList<LiveModel> items) {
        if (items != null)
            this.items = items;
        showImages = false;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so only pages instantiated after this call load covers.
     */
    public void enableImages() {
        if (!showImages) {
            showImages = true;
        }
    }


    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // This lookup depends on instantiateItem having set the view id to position.
        View obj = view.findViewById(position);
        view.removeView(obj);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_room_item, null);
        // The id lets destroyItem find this page later. Two pages with the same position would
        // clash.
        view.setId(position);
        if (showImages) {
            ImageView imageView = view.findViewById(R.id.anchor_img);
            ImageLoader.with(imageView.getContext()).load(items.get(position).getCover()).thumbnail(0.1f).placeholder(R.drawable.live_back).into(imageView);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on each data change, so new items and the reset image
        // flag take effect.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
