/*
 * Serves a fixed list of views to a ViewPager. instantiateItem attaches the view at the position
 * and returns that same view as the page key, isViewFromObject matches keys by identity, and
 * destroyItem detaches the view again.
 */
package com.galmeto.lib_giftview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages made of ready views (the gift and backpack grids): each page shows the view at its index.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public ViewPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view that still has a parent cannot be added again, so this step relies on destroyItem
        // having removed the view first.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
