// Stand-in for Fresco's entry point (the served Fresco needs native libraries; this stand-in hands
// images to Glide).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
    public static void initialize(Context context, ImagePipelineConfig config) {
        ImagePipelineFactory.initialize(config);
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
