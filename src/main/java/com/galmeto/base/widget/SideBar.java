/*
 * Draws a fixed column of 27 index entries, A to Z and #, and maps each touch to one of them by
 * height. The touch handler keeps the current index, which onDraw reads to colour that entry red,
 * and invalidates after every event. The listener hears onLetterChange only when the touched entry
 * changes, and onReset when the finger lifts or the gesture is cancelled.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index; touching a letter reports it, lifting the finger resets.
 */
public class SideBar extends View {

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);

        void onReset();
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener listener;
    /**
     * Index of the highlighted entry; -1 means none.
     */
    private int current = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the size follow the user's font scale.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == current ? Color.RED : Color.GRAY);
            // The baseline at 0.7 of each slot puts the text roughly in the middle of its row.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.7f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Splits the height into equal slots: on a 540 px bar, y = 270 gives 270 / 540 * 27 =
        // 13.5, so index 13, which is "N". A drag above or below the view gives an index outside 0
        // to 26, which is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (listener != null) listener.onReset();
                break;
            default:
                if (index >= 0 && index < LETTERS.length && index != current) {
                    current = index;
                    if (listener != null) listener.onLetterChange(LETTERS[index]);
                }
                break;
        }
        invalidate();
        // Consuming every event, ACTION_DOWN included, keeps the move and up events coming to this
        // view.
        return true;
    }
}
