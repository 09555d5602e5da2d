/*
 * Supplies drawables for Html image tags by returning an empty UrlDrawable placeholder at once and
 * filling it in when Glide finishes loading the URL. getDrawable picks a GIF target or a bitmap
 * target from the URL's extension. When its resource is ready, each target sets bounds on both the
 * resource and the placeholder, hands the resource to the placeholder and re-sets the TextView's
 * text so the new size is laid out. Both target classes share the Context and TextView given to
 * the constructor.
 */
package com.galmeto.live.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.widget.util.UrlDrawable;
import com.galmeto.base.utils.ScreenUtils;

import java.util.HashSet;

/**
 * 网络图片加载器
 */

public class NetWorkGlideImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    /**
     * getDrawable adds every target it passes to Glide here; gifDrawables collects each GIF once
     * it is ready.
     */
    private HashSet<Target> targets;
    private HashSet<GifDrawable> gifDrawables;

    public NetWorkGlideImageGetter(Context c, TextView tv) {
        context = c;
        textView = tv;

        targets = new HashSet<>();
        gifDrawables = new HashSet<>();
    }

    /**
     * 判断url是否是gif
     */
    private static boolean isGifUrl(String url) {
        String substring = "";
        // Takes the text after the last dot and compares it case-insensitively. "a/b.Gif" gives
        // "Gif", upper-cased to "GIF", so true. No dot, or a dot at index 0, leaves the empty
        // suffix and gives false. "b.gif?x=1" gives "gif?x=1", also false.
        int index = url.lastIndexOf('.');
        if (index > 0) {
            substring = url.substring(index + 1);
        }
        if ("GIF".equals(substring.toUpperCase())) {
            return true;
        }
        return false;
    }

    @Override
    public Drawable getDrawable(String s) {
        // This placeholder is returned at once and Html lays it out with its current bounds; the
        // target later sets its bounds and inner drawable.
        final UrlDrawable urlDrawable = new UrlDrawable();
        RequestBuilder rb;
        SimpleTarget viewTarget;
        // gif
        if (isGifUrl(s)) {
            rb = Glide.with(context).load(s);
            viewTarget = new GifTarget(urlDrawable);
        } else {
            // bitmap
            rb = Glide.with(context).asBitmap().load(s);
            viewTarget = new BitmapTarget(urlDrawable, s);
        }
        targets.add(viewTarget);
        // 加载网络图片
        rb.into(viewTarget);
        return urlDrawable;
    }

    private class GifTarget extends SimpleTarget<GifDrawable> {
        private final UrlDrawable drawable;

        private GifTarget(UrlDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
            // 计算宽高
            int screenWidth = ScreenUtils.getScreenSize(context).x;// 屏幕宽
            // Width is the screen width minus 50 px, so a 1080 px screen gives 1030.
            int with = screenWidth - 20 * 2 - 10;// 图片宽 : 屏幕宽 - padding*2
            // Keeps the GIF's aspect ratio, multiplying before dividing so integer division loses
            // little: a 200x100 GIF at width 1030 gets height 100*1030/200 = 515.
            int height = resource.getIntrinsicHeight() * with / resource.getIntrinsicWidth();
            Rect bounds = new Rect(20, 20, with + 20, height);
            resource.setBounds(bounds);
            drawable.setBounds(bounds);
            drawable.setDrawable(resource);
            gifDrawables.add(resource);
            // 让gif执行动画
            resource.setCallback(textView);
            resource.start();
            resource.setLoopCount(GifDrawable.LOOP_FOREVER);
            // Setting the same text again makes the TextView lay out its spans anew, so the
            // placeholder's new bounds take effect; invalidate then redraws.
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
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            Drawable drawable1 = new BitmapDrawable(resource);
            int w;
            int h;
            // Fixed sizes replace the bitmap's own: URLs containing "beishu.png" get 24x33 dp, all
            // others 18x33 dp, converted to pixels by ScreenUtils.dip2px.
            if (url.contains("beishu.png")) {
                w = ScreenUtils.dip2px(context, 24);
                h = ScreenUtils.dip2px(context, 33);
            } else {
                w = ScreenUtils.dip2px(context, 18);
                h = ScreenUtils.dip2px(context, 33);
            }
            // The placeholder's bounds decide how much room the image takes in the text, and the
            // inner drawable's bounds decide where the bitmap is drawn, so both get the same
            // rectangle.
            drawable1.setBounds(0, 0, w, h);
            drawable.setBounds(0, 0, w, h);
            drawable.setDrawable(drawable1);
            textView.setText(textView.getText());
            textView.invalidate();
            //更新文本框图片
        }
    }
}
