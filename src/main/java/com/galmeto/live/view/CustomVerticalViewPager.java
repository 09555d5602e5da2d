/*
 * Extends VerticalViewPager so paging can be turned off. It also reports long vertical drags to a
 * listener and tracks whether a drag is in progress. When sliding is disabled, touches are neither
 * intercepted nor scrolled. The drag report still fires either way, with the current enabled
 * state.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class CustomVerticalViewPager extends VerticalViewPager {
    /**
     * Set on ACTION_DOWN during interception; the distance of each later MOVE is measured from
     * this point.
     */
    float downY;
    float downX;
    private boolean slideEnabled = true;
    private boolean moving = false;

    OnSlideListener slideListener;

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVerticalViewPager(Context context) {
        super(context);
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    public boolean isMoving() {
        return moving;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 保存按下的坐标
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = ev.getX();
            float moveY = ev.getY();
            float dy = Math.abs(moveY - downY);
            float dx = Math.abs(moveX - downX);
            // Fires on every MOVE past the threshold, not once per drag; for example down at y=100
            // and a move at y=700 with dx 50 gives dy 600, which triggers it.
            if (dy > 500 && dy > dx && slideListener != null) {
                slideListener.onSlide(slideEnabled);
            }
        }
        // When sliding is disabled, the pager never intercepts, so child views still get all
        // touches.
        if (slideEnabled)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming the event without calling super keeps the pager from scrolling.
        if (!slideEnabled)
            return true;
        else {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Only ACTION_UP clears the flag; other actions leave it as it is.
                moving = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                moving = false;
            }
            return super.onTouchEvent(ev);
        }
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public interface OnSlideListener {
        void onSlide(boolean slideEnabled);
    }
}
