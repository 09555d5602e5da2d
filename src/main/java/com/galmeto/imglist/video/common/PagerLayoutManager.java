/*
 * Turns a linear RecyclerView layout into a one-page-at-a-time pager and reports page events to an
 * OnViewPagerListener. When attached to a RecyclerView, it hooks up a PagerSnapHelper and a child
 * attach listener. A child attached while it is the only child triggers onInitComplete. Each
 * detached child triggers onPageReleased, and an idle scroll state triggers onPageSelected for a
 * newly snapped page. The scroll overrides record the last delta, whose sign gives the direction
 * reported on release.
 */
package com.galmeto.imglist.video.common;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 继承LinearLayoutManager，通过SnapHelper监听滑动状态
 * <p>
 * 要将SnapHelper加载RecyclerView中
 */
public class PagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper snapHelper;
    private OnViewPagerListener pageListener;
    /**
     * Holds the last page reported through onInitComplete or onPageSelected, so an idle snap back
     * onto the same page is not reported twice.
     */
    private int currentPosition = 0;

    /**
     * 当前的view
     */
    private RecyclerView recyclerView;

    /**
     * 监听子view的attach和detach，通知页面初始化和释放
     */
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Acts only when the attached view is the sole child. During a scroll, neighbouring
            // pages are attached as well, so those attachments are skipped here.
            if (pageListener != null && getChildCount() == 1) {
                int position = getPosition(view);
                currentPosition = position;
                Log.d("positionIdle", "onInitComplete" + position);
                pageListener.onInitComplete(view);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // A delta of zero counts as forward, so a detach with no recorded scroll reports
            // isNext true.
            if (scrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onPageReleased(true, getPosition(view), view);
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageReleased(false, getPosition(view), view);
                }
            }
        }
    };

    /**
     * 滑动的方向
     * >0 向下滑动
     * <0 向上滑动
     */
    private int scrollDelta;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);

        initSnapHelper();
    }

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        initSnapHelper();
    }

    /**
     * 新建SnapHelper实例
     */
    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    public void setPageListener(OnViewPagerListener viewPagerListener) {
        pageListener = viewPagerListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        // The snap helper is attached here because the RecyclerView is first known at this point.
        // findSnapView in onScrollStateChanged depends on this attachment.
        snapHelper.attachToRecyclerView(view);

        recyclerView = view;

        view.addOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * 这里分割滚动状态
     */
    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            // 停止滚动
            case RecyclerView.SCROLL_STATE_IDLE:
                View view = snapHelper.findSnapView(this);
                if (view != null) {
                    int position = getPosition(view);
                    // With a single child, the snap has settled on one page. isBottom is true for
                    // the last item: for example, position 9 of 10 items.
                    if (pageListener != null && getChildCount() == 1 && position != currentPosition) {
                        currentPosition = position;
                        pageListener.onPageSelected(position, position == getItemCount() - 1, view);
                    }
                }
                break;

            // 拖拽
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View draggingView = snapHelper.findSnapView(this);
                if (draggingView != null) {
                    getPosition(draggingView);
                }
                break;

            // settling状态
            case RecyclerView.SCROLL_STATE_SETTLING:
                View settlingView = snapHelper.findSnapView(this);
                if (settlingView != null) {
                    int position = getPosition(settlingView);
                }
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the requested delta before scrolling. A positive value means moving toward later
        // items, and the detach listener reads its sign.
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
