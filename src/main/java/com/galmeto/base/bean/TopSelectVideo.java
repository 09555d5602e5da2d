/*
 * Implements PlayAble with both getPlayUrl and getVideoCover returning null, so it supplies no
 * media addresses.
 */
package com.galmeto.base.bean;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

public class TopSelectVideo implements PlayAble {
    @NotNull
    @Override
    public Uri getPlayUrl() {
        return null;
    }

    @NotNull
    @Override
    public Uri getVideoCover() {
        return null;
    }
}
