package com.quararen.imageloader;

import android.graphics.Bitmap;

/**
 * Result of loading an image as a bitmap, on the main thread. The loader calls onLoadSucceed and
 * onLoadFailed; each name hands on to the next, so an implementation overrides whichever name it uses.
 */
public interface ImageLoadListener {

    default void onLoadSucceed(Bitmap bitmap) {
        onSuccess(bitmap);
    }

    default void onSuccess(Bitmap bitmap) {
    }

    default void onLoadFailed(Throwable e) {
        onFail(e);
    }

    default void onFail(Throwable e) {
    }
}
