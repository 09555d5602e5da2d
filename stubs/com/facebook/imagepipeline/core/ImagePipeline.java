// Stand-in for Fresco's ImagePipeline (the served Fresco needs native libraries; this stand-in hands
// images to Glide): clearing the memory caches clears Glide's.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ImagePipeline {
    private final Context context;

    ImagePipeline(Context context) {
        this.context = context;
    }

    public void clearMemoryCaches() {
        Glide.get(context).clearMemory();
    }
}
