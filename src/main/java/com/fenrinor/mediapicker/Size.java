package com.fenrinor.mediapicker;

/**
 * Largest size in pixels a picked image is scaled down to; 0 in either side keeps the image as
 * it is.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
