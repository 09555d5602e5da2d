// Stand-in for Fresco's ImageInfo (the served Fresco needs native libraries; this stand-in hands images
// to Glide): what is known of a loaded image; the Glide stand-in passes none.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
}
