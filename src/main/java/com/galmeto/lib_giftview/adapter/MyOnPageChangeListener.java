/*
 * Slides a tab indicator image under four equal-width tabs as a ViewPager changes page, and passes
 * each new page index to a callback. initIndicator must run first. It splits the screen width into
 * quarters, sizes the indicator to one quarter and keeps it as the view to animate. onPageSelected
 * then moves the indicator from the previous page's offset to the new page's offset. The previous
 * page is read from the static GiftAminViewFragment.lastGiftSequence, and the new page is written
 * back to it.
 */
package com.galmeto.lib_giftview.adapter;

import android.app.Activity;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Stays 0 in this class, so it serves as the starting x for page 0.
     */
    private int currentOffset = 0;//动画图片偏移量
    private int tabOffset1;//1/4屏宽偏移量
    private int tabOffset2;//2/4屏宽偏移量
    private int tabOffset3;//3/4屏宽偏移量
    private int tabWidth;//每个tab页宽度
    /**
     * The layout width the indicator had before initIndicator replaced it.
     */
    private int originalWidth;//原始图片宽度

    private View targetView;
    private onPageChangeListener pageListener;

    public interface onPageChangeListener {
        void onPageChanged(int page);
    }

    private String label = "";

    public MyOnPageChangeListener(onPageChangeListener pageListener) {
        label = "";
        this.pageListener = pageListener;
    }

    //初始标签位置
    public void initIndicator(ImageView view, Activity fragmentActivity) {
        //根据屏幕宽度计算各tab的偏移量和宽度
        DisplayMetrics dm = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example with a 1080-pixel screen: offsets 270, 540 and 810, and a tab width of 270.
        // Integer division drops the remainder, so the last quarter can end up to 3 pixels short
        // of the edge.
        tabOffset1 = screenW / 4;
        tabOffset2 = (screenW / 4) * 2;
        tabOffset3 = (screenW / 4) * 3;
        tabWidth = screenW / 4;

        if (view != null) {
            targetView = view;
            ViewGroup.LayoutParams vlp = targetView.getLayoutParams();
            originalWidth = vlp.width;
            vlp.width = tabWidth;
            //设置动画初始位置
            Matrix matrix = new Matrix();
            // Offsets the drawable by one tab width inside the view. This takes effect only when
            // the ImageView uses matrix scaling, and it is separate from the view translation that
            // onPageSelected animates.
            matrix.postTranslate(tabWidth, 0);
            view.setImageMatrix(matrix);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Animation animation = null;
        // Each case moves the indicator from the previous page's x to the new page's x. Pages 0 to
        // 3 map to x values 0, tabOffset1, tabOffset2 and tabOffset3. For example, going from page
        // 3 to page 1 moves it from 810 to 270 on a 1080-pixel screen. Reselecting the same page
        // gives a zero-length move. A page, or a stored previous page, outside 0 to 3 produces no
        // animation.
        switch (position) {
            case 0:
                if (GiftAminViewFragment.lastGiftSequence == 0) {
                    animation = new TranslateAnimation(currentOffset, 0, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 1) {
                    animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 2) {
                    animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 3) {
                    animation = new TranslateAnimation(tabOffset3, 0, 0, 0);
                }

                break;
            case 1:
                if (GiftAminViewFragment.lastGiftSequence == 0) {
                    animation = new TranslateAnimation(currentOffset, tabOffset1, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 1) {
                    animation = new TranslateAnimation(tabOffset1, tabOffset1, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 2) {
                    animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 3) {
                    animation = new TranslateAnimation(tabOffset3, tabOffset1, 0, 0);
                }

                break;
            case 2:
                if (GiftAminViewFragment.lastGiftSequence == 0) {
                    animation = new TranslateAnimation(currentOffset, tabOffset2, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 1) {
                    animation = new TranslateAnimation(tabOffset1, tabOffset2, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 2) {
                    animation = new TranslateAnimation(tabOffset2, tabOffset2, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 3) {
                    animation = new TranslateAnimation(tabOffset3, tabOffset2, 0, 0);
                }

                break;
            case 3:
                if (GiftAminViewFragment.lastGiftSequence == 0) {
                    animation = new TranslateAnimation(currentOffset, tabOffset3, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 1) {
                    animation = new TranslateAnimation(tabOffset1, tabOffset3, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 2) {
                    animation = new TranslateAnimation(tabOffset2, tabOffset3, 0, 0);
                } else if (GiftAminViewFragment.lastGiftSequence == 3) {
                    animation = new TranslateAnimation(tabOffset3, tabOffset3, 0, 0);
                }
                break;
            default:

                break;
        }
        // Stored before animating so the next selection starts from this page. The field is
        // static, so every class that reads it sees this value.
        if (GiftAminViewFragment.lastGiftSequence != position)
            GiftAminViewFragment.lastGiftSequence = position;

        if (animation != null && targetView != null) {
            //设置图片停留在动画结束位置，若setFillAfter(false),则图片会回到起始位置
            animation.setFillAfter(true);
            //设置动画持续时间
            animation.setDuration(500);
            //使用startAnimation播放动画
            targetView.startAnimation(animation);
        }

        // The callback runs even when no animation played, including for pages beyond 3.
        if (pageListener != null) {
            pageListener.onPageChanged(position);
        }
    }
}
