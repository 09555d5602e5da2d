/*
 * Extends ImageSpan with a third vertical alignment that centers the image on the text. draw moves
 * the canvas so the drawable sits at the line bottom, on the baseline, or centered between ascent
 * and descent. getSize widens the line's font metrics to the drawable's height so that tall images
 * are not clipped.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CustomImageSpan extends ImageSpan {
    /**
     * Value 2, after ImageSpan's ALIGN_BOTTOM (0) and ALIGN_BASELINE (1).
     */
    public static int ALIGN_CENTER = 2;

    public CustomImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CustomImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The default case aligns the drawable's bottom with the line bottom.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Raises the drawable by the descent so its bottom sits on the baseline.
            transY -= fontMetricsInt.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Centers on the middle of the glyph box; for example y=100, ascent -40, descent 10
            // and drawable height 30 give (110+60)/2-15=70, so the drawable spans 70 to 100.
            transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        // Restore undoes the translation so later spans draw from an unshifted canvas.
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
/**
 * 参考TextLine和Styled两个类，代码中利用了FontMetricsInt中的ascent、descent、top、bottom四个字段，在绘制普通文本时，系统也会通过这几个字段来调整文本的位置，
 */
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // fm is null when only the width is needed.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // For example a drawable height of 60 and a font height of 40 give ascent -40, descent
            // 20, top -40 and bottom 20, so the line is 60 tall.
            int centerY = drHeight / 2 - fontHeight / 4;

            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.descent = drHeight / 2 - fontHeight / 4;

            fm.top = fm.ascent;
            fm.bottom = centerY;
        }
        // The right edge of the bounds equals the width only when the left bound is 0.
        return rect.right;
    }
}
