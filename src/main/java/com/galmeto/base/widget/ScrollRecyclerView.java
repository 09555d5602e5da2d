/*
 * A RecyclerView that logs the result of each touch dispatch, intercept and touch-handling call,
 * and can smooth-scroll to its last item. onInterceptTouchEvent returns true for every event, so
 * touch streams are taken by this list's own onTouchEvent rather than left to its children.
 * smoothToEnd reuses one LinearSmoothScroller that each constructor builds through init.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.quararen.logger.LogUtil;

public class ScrollRecyclerView extends RecyclerView {

    /**
     * Created once in init and reused by every smoothToEnd call, which sets a new target position
     * on it each time.
     */
    LinearSmoothScroller smoothScroller;
    public ScrollRecyclerView(Context context) {
        super(context);
        init(context);

    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        smoothScroller = new LinearSmoothScroller(context) {
            // SNAP_TO_END lines the target item up with the bottom edge of the list, so the last
            // item ends up fully shown at the bottom.
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_END;
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean result = super.dispatchTouchEvent(e);
        LogUtil.info("ScrollRecyclerView---dispatchTouchEvent---"+result);
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        // super still runs so RecyclerView updates its own scroll state for this event, but its
        // answer is only logged.
        boolean result = super.onInterceptTouchEvent(e);
        LogUtil.info("ScrollRecyclerView--onInterceptTouchEvent---"+result);
        // Returning true means the rest of each gesture goes to this view's onTouchEvent instead
        // of to its item views.
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = super.onTouchEvent(e);
        LogUtil.info("ScrollRecyclerView--onTouchEvent---"+result);
        return result;
    }

    public void smoothToEnd() {
        LayoutManager layoutManager = getLayoutManager();
        // With no layout manager or no items nothing happens; with 5 items the target position is
        // 4.
        if (layoutManager != null && layoutManager.getItemCount() > 0){
            smoothScroller.setTargetPosition(layoutManager.getItemCount() - 1);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }



}
