/*
 * Supplies images for Html.fromHtml by returning an empty UrlDrawable placeholder at once and
 * filling it in when Glide finishes loading the URL. getDrawable chooses a GIF load or a bitmap
 * load from the URL's suffix and hands the placeholder to a target. When the image arrives, the
 * target sets the placeholder's bounds and inner drawable, then sets the TextView's text again so
 * the line is laid out with the real size. Targets and started GIFs stay in two sets until
 * clearTargets stops the GIFs and empties both sets.
 */
package com.quararen.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.ut.ScreenUtil;
import com.quararen.ut.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Html.fromHtml with Glide
 * <p>
 * Usage:
 * // `textView` is the hosting TextView for the HTML
 * textView.setText(Html.fromHtml(html, new GlideImageGeter(textView.getContext(), textView), null));
 * textView.invalidate(); // to see GIF
 * <p>
 * // to clear `pendingTargets`
 * geter.clearTargets();
 * </p>
 */
public class GlideImageGeter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    /**
     * Every getDrawable call that isn't ignored adds to this set, and only clearTargets empties
     * it, so it grows while one instance serves many images.
     */
    private HashSet<Target> pendingTargets;
    private HashSet<GifDrawable> gifDrawables;
    /**
     * Bitmaps are scaled to this height in dp; GIFs ignore it and are sized from the screen width
     * instead.
     */
    private int imageHeightDp = 15;

    /**
     * Each source is matched against these entries by substring. The four-argument constructor
     * keeps the caller's list object itself, and a null list makes getDrawable throw
     * NullPointerException.
     */
    List<String> ignoredUrls = new ArrayList<>();

    public GlideImageGeter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        this.pendingTargets = new HashSet<>();
        this.gifDrawables = new HashSet<>();
    }

    public GlideImageGeter(Context context, TextView textView, int imageHeight) {
        this.context = context;
        this.textView = textView;
        this.imageHeightDp = imageHeight;
        this.pendingTargets = new HashSet<>();
        this.gifDrawables = new HashSet<>();
    }


    public GlideImageGeter(Context context, TextView textView, int imageHeight, List<String> ignoredUrls) {
        this.ignoredUrls = ignoredUrls;
        this.context = context;
        this.textView = textView;
        this.imageHeightDp = imageHeight;
        this.pendingTargets = new HashSet<>();
        this.gifDrawables = new HashSet<>();
    }

    /**
     * Compares the text after the last dot with "gif", ignoring case: "a/b.GIF" counts as a GIF,
     * but "b.gif?w=2" yields the suffix "gif?w=2" and loads as a bitmap. A source with no dot, or
     * with its only dot at index 0, gives false.
     */
    private static boolean isGifUrl(String source) {
        int pos = source.lastIndexOf('.');
        if (pos > 0) {
            String suffix = source.substring(pos + 1);
            return "gif".toUpperCase().equals(suffix.toUpperCase());
        }
        return false;
    }

    /**
     * Call to clear
     */
    public void clearTargets() {
        // Detaching and stopping each GIF ends its frame updates to the TextView. Clearing the
        // sets drops this object's references but doesn't cancel loads that are still running.
        pendingTargets.clear();
        for (GifDrawable gifDrawable : gifDrawables) {
            gifDrawable.setCallback(null);
            gifDrawable.stop();
        }
        gifDrawables.clear();
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        for (String ignoredUrl : ignoredUrls) {
            if (source.contains(ignoredUrl)) {
                // An ignored source gets a placeholder that no target ever fills.
                return urlDrawable;
            }
        }
        RequestBuilder requestBuilder;
        SimpleTarget simpleTarget;
        if (isGifUrl(source)) {
            requestBuilder = Glide.with(context).asGif().load(source);
            simpleTarget = new GifTarget(urlDrawable);
        } else {
            requestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(source);
            simpleTarget = new BitmapTarget(urlDrawable, source);
        }
        pendingTargets.add(simpleTarget);
        requestBuilder.into(simpleTarget);
        return urlDrawable;
    }

    private class GifTarget extends SimpleTarget<GifDrawable> {
        private final UrlDrawable drawable;

        private GifTarget(UrlDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
            int screenW = ScreenUtil.getScreenWidth();
            int width = screenW - 50;
            // Scales the GIF to the screen width less 50 px, keeping its aspect ratio with integer
            // math. For example, a 1080 px screen and a 200x100 GIF give a width of 1030 and a
            // height of 515, and the rect then spans x from 20 to 1050 and y from 20 to 515.
            int height = width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
            Rect rect = new Rect(20, 20, screenW - 30, height);
            resource.setBounds(rect);
            drawable.setBounds(rect);
            drawable.setDrawable(resource);

            gifDrawables.add(resource);
            // to invalidate
            resource.setCallback(textView);
            resource.start();
            // A loop count of -1 makes the GIF repeat without end.
            resource.setLoopCount(-1);

            // force to refresh text to see GIF
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }

    private class BitmapTarget extends SimpleTarget<Bitmap> {
        private final UrlDrawable drawable;
        private String url;

        private BitmapTarget(UrlDrawable drawable, String url) {
            this.drawable = drawable;
            this.url = url;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            float whRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            Drawable bitmapDrawable = new BitmapDrawable(bitmap);
            applyScaledDrawable(bitmapDrawable, whRatio);
            // Setting the same text again makes the TextView measure the placeholder anew with its
            // new bounds. Without it, the line keeps the empty placeholder's size until something
            // else lays it out again.
            textView.setText(textView.getText());
            textView.invalidate();
        }

        private void applyScaledDrawable(Drawable resized, float wh) {
            int height = ViewUtil.dp2px(imageHeightDp);
            // The width follows the bitmap's aspect ratio and is truncated: with a 30 px height, a
            // 200x100 bitmap has a ratio of 2.0, which gives a width of 60.
            int width = (int) (height * wh);
            resized.setBounds(0, 0, width, height);
            drawable.setBounds(0, 0, width, height);
            drawable.setDrawable(resized);
        }
    }
}
