// Stand-in for Fresco's OkHttpImagePipelineConfigFactory (the served Fresco needs native libraries;
// this stand-in hands images to Glide, which does its own fetching, so the client is not used).
package com.facebook.imagepipeline.backends.okhttp3;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

public class OkHttpImagePipelineConfigFactory {
    public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient okHttpClient) {
        return new ImagePipelineConfig.Builder(context);
    }
}
