/*
 * A Fresco drawee view that loads an image, possibly animated, from a network URI, a drawable
 * resource id or an asset path. All three loaders build a URI and pass it to load. load builds a
 * new controller with the current autoPlay flag and keeps its builder. setAutoPlay stores the flag
 * and, if a builder exists, rebuilds the controller from that kept builder so the change applies
 * to the image already requested.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class SimpleWebpView extends SimpleDraweeView {

    /**
     * Stays null until the first load, and then holds the builder from the latest load;
     * setAutoPlay relies on this to reuse the same image request.
     */
    private PipelineDraweeControllerBuilder builder;

    private boolean autoPlay;

    public SimpleWebpView(Context context) {
        super(context);
    }


    public SimpleWebpView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    private void load(Uri uri){
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder = Fresco.newDraweeControllerBuilder();
        // autoPlay is read here at load time, so a setAutoPlay call made before any load still
        // takes effect.
        builder.setAutoPlayAnimations(autoPlay);
        builder.setImageRequest(requestBuilder.build());
        // Each load replaces the view's controller with a new one built from a fresh builder.
        setController(builder.build());
    }

    public void loadNet(String uri){
      load(Uri.parse(uri));
    }

    public void loadRes(int resId){
        load(Uri.parse("res:///" + resId));
    }

    public void loadAsset(String assetFile){
        load(Uri.parse("asset:///"+assetFile));
    }

    /**
     * 自动播放
     */
    public void setAutoPlay(boolean autoPlay){
        // The setting is kept and applied by the next load if no load method has run yet.
        // All callbacks of the listener below are empty.
        this.autoPlay = autoPlay;
        if (builder == null) {
            return;
        }
        builder.setAutoPlayAnimations(autoPlay);
        builder.setControllerListener(new ControllerListener<ImageInfo>() {

            @Override
            public void onFailure(String s, Throwable throwable) {

            }

            @Override
            public void onRelease(String s) {

            }

            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            @Override
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {

            }

            @Override
            public void onIntermediateImageSet(String s, ImageInfo imageInfo) {

            }
        });
        // The rebuilt controller keeps the image request from the last load and adds the new
        // autoplay flag and listener.
        setController(builder.build());

    }

}
