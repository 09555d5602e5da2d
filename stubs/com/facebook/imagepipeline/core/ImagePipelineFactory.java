// Stand-in for Fresco's ImagePipelineFactory (the served Fresco needs native libraries; this stand-in
// hands images to Glide): set up by Fresco.initialize, it gives the pipeline.
package com.facebook.imagepipeline.core;

public class ImagePipelineFactory {
    private static ImagePipelineFactory sInstance;
    private final ImagePipeline imagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        imagePipeline = new ImagePipeline(config.context);
    }

    public static void initialize(ImagePipelineConfig config) {
        sInstance = new ImagePipelineFactory(config);
    }

    /** Throws until Fresco.initialize has run. */
    public static ImagePipelineFactory getInstance() {
        if (sInstance == null) throw new NullPointerException("ImagePipelineFactory was not initialized!");
        return sInstance;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}
