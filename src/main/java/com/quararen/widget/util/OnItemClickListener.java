/*
 * Watches touches passing through a RecyclerView with a GestureDetector and turns taps and long
 * presses on item views into callbacks. Each callback carries the adapter, the item view and its
 * data position. The detector is made in onInterceptTouchEvent and made again whenever the
 * listener sees a different RecyclerView. Both gesture callbacks map the touched view through the
 * same position lookup.
 */
package com.quararen.widget.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Item touch listener for a RecyclerView with a BaseQuickAdapter: a tap on an item calls
 * onItemClick, a long press onItemLongPress (which by default calls onItemLongClick). Positions
 * are data positions (header rows not counted); header rows are ignored.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // onTouchEvent relies on this having run first to create the detector.
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new ItemGestureListener());
        }
        gestureDetector.onTouchEvent(e);
        // Never intercepts: events go on to the item views, and the detector only observes them.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * Override to get the MotionEvent as well; by default it is dropped.
     */
    public void onItemLongPress(BaseQuickAdapter adapter, View view, MotionEvent event, int position) {
        onItemLongClick(adapter, view, position);
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            BaseQuickAdapter adapter = adapter();
            int position = position(child, adapter);
            // Returns true only when an item got the click.
            if (position >= 0) {
                onItemClick(adapter, child, position);
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            BaseQuickAdapter adapter = adapter();
            int position = position(child, adapter);
            if (position >= 0) {
                onItemLongPress(adapter, child, e, position);
            }
        }

        private BaseQuickAdapter adapter() {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Other adapter types give null, which makes position return -1, so nothing is
            // reported.
            return adapter instanceof BaseQuickAdapter ? (BaseQuickAdapter) adapter : null;
        }

        private int position(View child, BaseQuickAdapter adapter) {
            if (child == null || adapter == null) {
                return -1;
            }
            // Subtracting headers: with one header, adapter position 3 becomes data position 2,
            // and the header row becomes -1.
            int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
            // Rows past the data, such as footers, also give -1.
            return position < adapter.getData().size() ? position : -1;
        }
    }
}
