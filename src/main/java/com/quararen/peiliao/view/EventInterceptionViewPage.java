/*
 * ViewPager that ignores a touch gesture starting inside one chosen view. A down inside the
 * target's bounds is refused, so the pager does not take that gesture and the rest of it is not
 * delivered here; any other gesture, or any gesture with no target set, is dispatched normally.
 */
package com.quararen.peiliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class EventInterceptionViewPage extends ViewPager {


    private View targetView;

    public EventInterceptionViewPage(@NonNull Context context) {
        super(context);
    }

    public EventInterceptionViewPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (targetView != null) {
            // The touch point is in the pager's coordinates while the bounds come from the
            // target's own layout, so the test matches only when the target is laid out directly
            // in the pager; edges count as inside.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() <= targetView.getRight() && ev.getX() >= targetView.getLeft() && ev.getY() >= targetView.getTop() && ev.getY() <= targetView.getBottom()) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
