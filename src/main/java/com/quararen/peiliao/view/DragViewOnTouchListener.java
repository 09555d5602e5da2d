/*
 * Lets a view be dragged around the screen by touch while still passing plain taps on. ACTION_DOWN
 * records the raw touch point and resets the flags. ACTION_MOVE measures the distance from the
 * last point; once it exceeds 10 px on either axis the gesture becomes a drag, and from then on
 * the view is shifted by each move delta, kept within the screen size found at construction, and
 * re-laid out. The return value is isConsumed, which stays false for a tap and turns true after a
 * drag begins, so a drag's ACTION_UP is also consumed.
 */
package com.quararen.peiliao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragViewOnTouchListener implements View.OnTouchListener {
    private int lastX = 0;
    private int lastY = 0;
    private int screenHeight; //屏幕高度
    private int screenWidth; //屏幕宽度
    private boolean isDragging = false;
    private boolean isConsumed = false; //是否消费事件

    /**
     * If no window manager is returned, both screen sizes stay 0 and the clamps below use 0 as the
     * right and bottom edge.
     */
    public DragViewOnTouchListener(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            Display defaultDisplay = manager.getDefaultDisplay();
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Include navigation bar
                defaultDisplay.getRealSize(point);
            } else {
                defaultDisplay.getSize(point);
            }

            this.screenHeight = point.y;
            this.screenWidth = point.x;
        }
    }

    /**
     * The getters and setters let a caller read or seed the last raw touch point between events.
     */
    public int getLastX() {
        return lastX;
    }

    public void setLastX(int lastX) {
        this.lastX = lastX;
    }

    public int getLastY() {
        return lastY;
    }

    public void setLastY(int lastY) {
        this.lastY = lastY;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction() is used without masking, so pointer events of a second finger fall to the
        // default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isConsumed = false;
                isDragging = false;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at raw x 100 then a move to 105 gives dx 5, under the threshold,
                // so nothing moves and false is returned; a later move to 115 gives dx 15,
                // dragging starts and the view shifts 15 px right.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                Log.d("onTouch", "dy " + dx + "  " + dx);
                // Until dragging begins, lastX and lastY keep the down point, so the 10 px
                // threshold is measured from there.
                if (isDragging) { //是否在点击某处移动
                    //是否在拖动
                    isConsumed = true;
                } else if (Math.abs(dx) <= 10 && Math.abs(dy) <= 10) {
                    isDragging = false;
                    break;
                } else {
                    isDragging = true;  //在拖动
                    isConsumed = true;

                }
                // The view is moved only once the threshold is passed, then on every move event.
                int left = v.getLeft() + dx;
                int bottom = v.getBottom() + dy;
                int right = v.getRight() + dx;
                int top = v.getTop() + dy;
                //左上右下不能离屏幕过远
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                //右下不能超过屏幕大小
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - v.getHeight();
                }

                // Moving by layout() changes the position without layout params, so a later layout
                // pass on the parent can put the view back.
                v.layout(left, top, right, bottom);
                // Updating the last point only after a move makes each delta relative to the
                // previous event rather than the down point.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                v.postInvalidate();
                break;

            default:
                break;
        }

        return isConsumed;
    }
}
