// Stand-in for Fresco's DraweeController (the served Fresco needs native libraries; this stand-in hands
// images to Glide): what a SimpleDraweeView shows and how.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
