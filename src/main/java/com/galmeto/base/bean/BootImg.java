/*
 * Holds one string, the address of the splash picture.
 */
package com.galmeto.base.bean;

/**
 * Splash image url.
 */
public class BootImg {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
