/*
 * Stands in for an image until a real one exists: every draw, alpha and color-filter call goes to
 * the held drawable when there is one and is dropped while there is none. setDrawable swaps in the
 * loaded drawable and asks the host to redraw.
 */
package com.quararen.widget.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder handed to Html.fromHtml while a picture loads; draws the loaded drawable once
 * setDrawable has given it one, and nothing before.
 */
public class UrlDrawable extends Drawable {

    private Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are left as they are, so the held drawable draws within whatever bounds it was
        // given itself.
        invalidateSelf();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // With nothing held yet this reports itself transparent, which matches draw painting
        // nothing.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
