/*
 * Glide passes the loaded bitmap to transform. transform scales it to a quarter of each side and
 * runs its ARGB pixels through two rounds of horizontal then vertical box blur. It then scales the
 * result back to the source bitmap's size. The disk cache key, equals and hashCode depend only on
 * radius, so Glide treats two instances with the same radius as the same transformation.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image (box blur of the given radius, run twice on a
 * quarter-size copy).
 */
public class GlideBlurformation extends BitmapTransformation {

    private static final String ID = "com.galmeto.base.utils.GlideBlurformation";
    private final int radius;

    public GlideBlurformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Each side is at least 1. For example, 1080x720 becomes 270x180, and a 3-pixel side
        // becomes 1 rather than 0.
        int w = Math.max(1, toTransform.getWidth() / 4);
        int h = Math.max(1, toTransform.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius shrinks with the image. A radius of 20 becomes 5, giving a window of up to 11
        // pixels, and any radius below 8 becomes 1.
        int r = Math.max(1, radius / 4);
        for (int pass = 0; pass < 2; pass++) {
            pixels = blur(pixels, w, h, r, true);
            pixels = blur(pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        // The output matches the source size; outWidth and outHeight play no part.
        return Bitmap.createScaledBitmap(out, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    /**
     * Each output pixel is the per-channel mean over positions i-r to i+r along its row or column,
     * clipped to the line. Edge pixels therefore average fewer samples: i=0 with r=5 averages 6.
     */
    private static int[] blur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, rr = 0, g = 0, b = 0;
                int n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps the alpha byte from sign-extending into a negative
                    // sum.
                    a += p >>> 24;
                    rr += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Each mean is at most 255, so the shifted channels never overlap when packed back
                // together.
                out[idx] = (int) (a / n) << 24 | (int) (rr / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the class id followed by the radius as UTF-8 bytes, so it agrees with equals.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurformation && ((GlideBlurformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
