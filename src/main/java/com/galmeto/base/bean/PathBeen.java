package com.galmeto.base.bean;

/**
 * Url of an uploaded file.
 */
public class PathBeen {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
