// Stand-in for Fresco's ImageRequest (the served Fresco needs native libraries; this stand-in hands
// images to Glide): the image to load, by uri.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    private final Uri sourceUri;

    ImageRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }
}
