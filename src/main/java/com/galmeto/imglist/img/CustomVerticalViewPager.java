/*
 * Extends the vertical pager so paging can be switched off and so a long vertical drag is reported
 * to a listener. A touch-down records the start point, and each later move is measured against it.
 * While pagingEnabled is false, the pager neither intercepts touches nor scrolls. Otherwise
 * onTouchEvent keeps dragging true from the first move until the up event.
 */
package com.galmeto.imglist.img;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class CustomVerticalViewPager extends VerticalViewPager {
    private boolean pagingEnabled = true;

    /**
     * Set on ACTION_MOVE and cleared on ACTION_UP, and only while paging is enabled. No other
     * action clears it.
     */
    private boolean dragging = false;

    public boolean getPagingEnabled() {
        return pagingEnabled;
    }

    public boolean getDragging() {
        return dragging;
    }

    public CustomVerticalViewPager(Context context) {
        super(context);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float startX;
    float startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean consume = false;
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float endY = event.getY();
                float absY = Math.abs(endY - startY);
                float absX = Math.abs(x - startX);
                // Example: a start at y=100 and a move to y=700 with x unchanged gives absY 600,
                // which is above 500 and above absX 0, so the listener fires. It fires again on
                // each further move past the threshold.
                if (absY > 500 && absY > absX) {
                    if (slideListener != null) {
                        slideListener.onSlide(pagingEnabled);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            // The slide check above runs even with paging disabled, so the listener still hears
            // long swipes while the pager declines to intercept.
            if (pagingEnabled) {
                consume = super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consume;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Consuming the event here keeps it from the pager, so no page scroll can start.
            if (!pagingEnabled) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                dragging = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                dragging = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean b) {
        pagingEnabled = b;
    }

    OnSlideListener slideListener;

    public void setSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public interface OnSlideListener {
        void onSlide(boolean slide);
    }
}
