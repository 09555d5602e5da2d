/*
 * Makes a ViewPager appear to loop over a subclass's real pages. With more than one real page it
 * reports ten times as many positions and maps each position back to a real index. After each
 * update it moves the pager off either end. Subclasses supply getRealCount and createPageView, and
 * createPageView must add its view to the container and return that same view.
 */
package com.galmeto.live.room.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.live.view.CarouselViewPager;

/**
 * 实现轮播的pager
 * V viewpager
 */
public abstract class CarouselPagerAdapter<V extends CarouselViewPager> extends PagerAdapter {

    /**
     * 轮播因子：真实的pager数量{@link #getRealCount()}大于1时，总数getCount()为真实数量乘以该值
     */
    private static final int loopFactor = 10;

    private V viewPager;

    public CarouselPagerAdapter(V viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {


        if (getCount() <= 1) {
            return;
        }

        //如果是首项，跳到第二轮的开头；如果是末项，跳到第一轮的末尾
        int position = viewPager.getCurrentItem();
        // Example with 3 real pages: getCount is 30, position 0 jumps to 3 and position 29 jumps
        // to 2, which show the same pages, without animation.
        if (position == 0) {
            viewPager.setCurrentItem(getRealCount(), false);
        } else if (position == getCount() - 1) {
            viewPager.setCurrentItem(getRealCount() - 1, false);
        }


    }

    @Override
    public final int getCount() {

        long count = getRealCount();

        if (count > 1) {

            count = getRealCount() * loopFactor;

            //越界处理
            if (count > 2147483647) {
                count = 2147483647;
            }

        }

        return (int) count;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Position 17 with 3 real pages gives index 2.
        return createPageView(container, position % getRealCount());
    }

    //真实的轮播页数，即实现getCount()时，items的自然数
    @IntRange(from = 0)
    public abstract int getRealCount();

    //子类实现创建item项
    public abstract Object createPageView(ViewGroup container, int position);
}
