package com.quararen.imageloader;

import android.graphics.Bitmap;

/**
 * Result of loading an image as a bitmap, on the main thread. The loader calls b and a; each
 * name hands on to the next, so an implementation overrides whichever name it uses.
 */
public interface ImageLoadListener {

    default void b(Bitmap bitmap) {
        onLoadSucceed(bitmap);
    }

    default void onLoadSucceed(Bitmap bitmap) {
        onSuccess(bitmap);
    }

    default void onSuccess(Bitmap bitmap) {
    }

    default void a(Throwable e) {
        onLoadFailed(e);
    }

    default void onLoadFailed(Throwable e) {
        onFail(e);
    }

    default void onFail(Throwable e) {
    }
}
