// Stand-in for Fresco's ImagePipelineConfig (the served Fresco needs native libraries; this stand-in
// hands images to Glide): the settings Fresco.initialize takes. Only the context is kept.
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {
    final Context context;

    ImagePipelineConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(context);
        }
    }
}
