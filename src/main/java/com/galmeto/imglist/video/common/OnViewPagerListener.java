package com.galmeto.imglist.video.common;

import android.view.View;

/**
 * Page lifecycle callbacks raised by PagerLayoutManager while paging through a RecyclerView.
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete(View view);

    /**
     * 释放，滑动出界，播放销毁
     *
     * @param isNext   true:下一个页面，false:上一个页面
     * @param position 当前页值
     */
    void onPageReleased(boolean isNext, int position, View view);

    /**
     * 选中当前页
     */
    void onPageSelected(int position, boolean isBottom, View view);
}
