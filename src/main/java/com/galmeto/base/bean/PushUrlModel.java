/*
 * Carries the play and push url strings of a live; both start as null and are returned exactly as
 * set.
 */
package com.galmeto.base.bean;

/**
 * Stream urls of a live.
 */
public class PushUrlModel {
    private String playUrl;
    private String pushUrl;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }
}
