// Stand-in for Fresco's PipelineDraweeControllerBuilder (the served Fresco needs native libraries; this
// stand-in hands images to Glide): collects the uri, auto-play and listener of a controller.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean autoPlayAnimations;
    private ControllerListener controllerListener;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        uri = request.getSourceUri();
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(String uriString) {
        uri = uriString == null ? null : Uri.parse(uriString);
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        autoPlayAnimations = autoPlay;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
        controllerListener = listener;
        return this;
    }

    /** The old controller is only reused for its view; a new one is built each time. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(uri, autoPlayAnimations, controllerListener);
    }
}
