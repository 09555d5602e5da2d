/*
 * Holds a share's title and description as two strings, each null until set.
 */
package com.galmeto.base.bean;

/**
 * Text of a share.
 */
public class ShareBean {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
