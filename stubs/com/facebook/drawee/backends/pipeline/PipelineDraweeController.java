// Stand-in for Fresco's PipelineDraweeController (the served Fresco needs native libraries; this
// stand-in hands images to Glide): loads its uri (http(s), res:///id, asset:///path) with Glide into
// the SimpleDraweeView it is set on, and reports the load to its ControllerListener.
package com.facebook.drawee.backends.pipeline;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeController implements DraweeController {
    private final Uri uri;
    private final boolean autoPlayAnimations;
    private final ControllerListener listener;

    PipelineDraweeController(Uri uri, boolean autoPlayAnimations, ControllerListener listener) {
        this.uri = uri;
        this.autoPlayAnimations = autoPlayAnimations;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void attach(ImageView view) {
        final String id = String.valueOf(uri);
        if (listener != null) listener.onSubmit(id, null);
        if (uri == null) {
            view.setImageDrawable(null);
            return;
        }
        RequestBuilder<Drawable> request;
        if ("res".equals(uri.getScheme())) {
            request = Glide.with(view).load(Integer.parseInt(uri.getLastPathSegment()));
        } else if ("asset".equals(uri.getScheme())) {
            request = Glide.with(view).load(Uri.parse("file:///android_asset" + uri.getPath()));
        } else {
            request = Glide.with(view).load(uri);
        }
        if (!autoPlayAnimations) request = request.dontAnimate();
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) listener.onFailure(id, e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    // The image info is always null in this stub, whereas Fresco hands over the
                    // loaded image's info here.
                    listener.onFinalImageSet(id, null, resource instanceof Animatable ? (Animatable) resource : null);
                }
                return false;
            }
        }).into(view);
    }
}
