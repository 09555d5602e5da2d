/*
 * Collects the settings of one image request in a SimpleConfig that only its nested ConfigBuilder
 * fills in. Several builder methods are aliases that forward to the main setter. When into or
 * asBitmap runs, apply loads the url into a Glide RequestBuilder, adds the RequestOptions that
 * options builds from whichever fields were set, and adds a thumbnail when its fraction is
 * positive. into targets an ImageView and may attach a view animation as the transition, while
 * asBitmap sends the bitmap or the failure to an ImageLoadListener. Zero, null or non-positive
 * fields leave their option out of the request.
 */
package com.quararen.imageloader.config;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.imageloader.ImageLoadListener;

/**
 * One image load: what to load and how to show it. Built with ConfigBuilder, whose into or
 * asBitmap starts the load through Glide.
 */
public class SimpleConfig {
    /**
     * Passed unchanged to Glide's load; nothing here checks it for null or empty.
     */
    private String url;
    /**
     * Drawable resource id; 0 means none, because options skips a zero id. error works the same
     * way.
     */
    private int placeholder;
    private int error;
    /**
     * Only used as an override size when both width and height are above 0.
     */
    private int width;
    private int height;
    /**
     * Fraction for the thumbnail request; 0 or below adds no thumbnail.
     */
    private float thumbnail;
    /**
     * Null leaves the request's own disk cache setting in place.
     */
    private DiskCacheStrategy diskCacheStrategy;
    private ShowStrategy showStrategy;
    /**
     * Applied in options after the circle crop has been set.
     */
    private Transformation<Bitmap> transformation;
    /**
     * Started on the ImageView when the image is shown; only into uses it, asBitmap does not.
     */
    private Animation animation;

    /**
     * Builds a new RequestOptions on each call and reassigns options after each setter, which
     * returns the options to keep chaining. A setting is added only when its field differs from
     * its default.
     */
    private RequestOptions options() {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        // For example, size(300, 0) sets no override, and the image keeps its natural size.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        if (diskCacheStrategy != null) {
            options = options.diskCacheStrategy(diskCacheStrategy.glide);
        }
        if (showStrategy == ShowStrategy.CIRCLE_CROP) {
            options = options.circleCrop();
        }
        if (transformation != null) {
            options = options.transform(transformation);
        }
        return options;
    }

    /**
     * Shared by into and asBitmap so both get the same url, options and thumbnail; the typed
     * builder passed in decides whether a Drawable or a Bitmap is decoded.
     */
    private <T> RequestBuilder<T> apply(RequestBuilder<T> builder) {
        builder = builder.load(url).apply(options());
        // thumbnail(float) loads the same url at this fraction of the target size, e.g. 0.1 for a
        // 1000px target gives about 100px.
        if (thumbnail > 0) {
            builder = builder.thumbnail(thumbnail);
        }
        return builder;
    }

    /**
     * Each builder owns one SimpleConfig and writes its fields directly. A builder reused after
     * into keeps its earlier settings for the next load.
     */
    public static class ConfigBuilder {
        private final RequestManager manager;
        private final SimpleConfig config = new SimpleConfig();

        public ConfigBuilder(RequestManager manager) {
            this.manager = manager;
        }

        public ConfigBuilder load(String url) {
            config.url = url;
            return this;
        }

        /**
         * url and loadUrl only forward to load, so the last call wins.
         */
        public ConfigBuilder url(String url) {
            return load(url);
        }

        public ConfigBuilder loadUrl(String url) {
            return load(url);
        }

        public ConfigBuilder placeholder(int resId) {
            config.placeholder = resId;
            return this;
        }

        public ConfigBuilder placehold(int resId) {
            return placeholder(resId);
        }

        public ConfigBuilder error(int resId) {
            config.error = resId;
            return this;
        }

        public ConfigBuilder failureHolder(int resId) {
            return error(resId);
        }

        /**
         * Values are stored as given; options checks whether they are positive.
         */
        public ConfigBuilder size(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public ConfigBuilder resize(int width, int height) {
            return size(width, height);
        }

        /**
         * A low-resolution copy, this fraction of the size, is shown while the image loads.
         */
        public ConfigBuilder thumbnail(float sizeMultiplier) {
            config.thumbnail = sizeMultiplier;
            return this;
        }

        public ConfigBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
            config.diskCacheStrategy = strategy;
            return this;
        }

        public ConfigBuilder transform(Transformation<Bitmap> transformation) {
            config.transformation = transformation;
            return this;
        }

        public ConfigBuilder showStrategy(ShowStrategy strategy) {
            config.showStrategy = strategy;
            return this;
        }

        /**
         * The view animation the image appears with.
         */
        public ConfigBuilder animation(Animation animation) {
            config.animation = animation;
            return this;
        }

        public void into(ImageView view) {
            // asDrawable makes this path decode a Drawable, which the ImageView can show directly.
            RequestBuilder<android.graphics.drawable.Drawable> builder = config.apply(manager.asDrawable());
            if (config.animation != null) {
                final Animation animation = config.animation;
                // The lambda runs on the target view when the image is set, starting the animation
                // captured at this call.
                builder = builder.transition(GenericTransitionOptions.with(v -> v.startAnimation(animation)));
            }
            builder.into(view);
        }

        /**
         * Loads the image as a bitmap and hands it, or the failure, to the listener.
         */
        public void asBitmap(final ImageLoadListener listener) {
            // The result goes to a CustomTarget that is not bound to a view, so the bitmap loads
            // at its original size unless size set an override.
            config.apply(manager.asBitmap())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.onLoadFailed(e);
                            // Returning true marks the failure as handled, so the target gets no
                            // failure callback; the listener has already been told.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide go on and deliver the bitmap to the
                            // target below, where the listener receives it.
                            return false;
                        }
                    })
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Success reaches the listener only here, once the target has the
                            // resource.
                            listener.onLoadSucceed(resource);
                        }

                        // Nothing here holds on to the bitmap, so there is nothing to release when
                        // the request is cleared.
                        @Override
                        public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                        }
                    });
        }

        /**
         * Same as asBitmap.
         */
        public void loadBitmap(ImageLoadListener listener) {
            asBitmap(listener);
        }
    }
}
