package com.quararen.imageloader.config;

/**
 * How a loaded image is kept on disk.
 */
public enum DiskCacheStrategy {
    /**
     * Both the original data and the decoded image.
     */
    ALL(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

    final com.bumptech.glide.load.engine.DiskCacheStrategy glide;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy glide) {
        this.glide = glide;
    }
}
