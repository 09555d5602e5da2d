package com.quararen.imageloader.config;

/**
 * The shape an image is shown in.
 */
public enum ShowStrategy {
    CIRCLE_CROP
}
