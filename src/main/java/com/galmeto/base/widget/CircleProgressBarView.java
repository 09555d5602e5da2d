/*
 * Draws a progress ring in onDraw from fields that each setter changes before calling invalidate,
 * so any change repaints on the next frame. Both paints share a 4dp stroke set in the constructor,
 * and only the progress arc gets round caps. Colours come from setColor as resource ids; until it
 * is called, both paints keep Paint's default black.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Ring showing progress out of max, drawn from startAngle (clockwise, or counter-clockwise when
 * reversed) over a background ring.
 */
public class CircleProgressBarView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12 o'clock.
     */
    private int startAngle = -90;
    private boolean reverse;

    public CircleProgressBarView(Context context) {
        this(context, null);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{bgPaint, progressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Colour resources of the background ring and of the progress arc. */
    public void setColor(int bgColorRes, int progressColorRes) {
        bgPaint.setColor(ContextCompat.getColor(getContext(), bgColorRes));
        progressPaint.setColor(ContextCompat.getColor(getContext(), progressColorRes));
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = bgPaint.getStrokeWidth() / 2;
        // Insetting the bounds by half the stroke keeps the ring inside the view instead of
        // clipping it at the edges; a non-square view gives an ellipse.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // A max of 0 or less gives no sweep instead of a division by zero. Example: progress 25 of
        // max 100 sweeps 90 degrees; progress above max gives more than 360, which drawArc draws
        // as a full ring.
        float sweep = max <= 0 ? 0 : 360f * progress / max;
        // A negative sweep draws counter-clockwise from startAngle.
        canvas.drawArc(oval, startAngle, reverse ? -sweep : sweep, false, progressPaint);
    }
}
