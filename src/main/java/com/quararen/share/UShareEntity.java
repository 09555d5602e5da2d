package com.quararen.share;

import android.text.TextUtils;

public class UShareEntity {

    private String link;
    private String targetUrl;
    private String summary;
    private String title;
    private Object image;
    private String thumbUrl;
    private int thumbId;
    private UShareInterceptor interceptor;
    private Object extra;
    private Platform platform;

    /**
     * extra carries processor-specific data for the share.
     */
    public UShareEntity(Platform platform, Object extra) {
        this.platform = platform;
        this.extra = extra;
    }

    public UShareEntity(Platform platform, String link, String targetUrl, String summary) {
        this.platform = platform;
        this.link = link;
        this.targetUrl = targetUrl;
        this.summary = summary;
    }

    public UShareEntity(Platform platform) {
        this.platform = platform;
    }

    public Object getExtra() {
        return extra;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public Object getImage() {
        return image;
    }

    /**
     * Picks the image first, then a non-empty thumbUrl, then a nonzero thumbId, else null. For
     * example, an image plus thumbId 5 returns the image.
     */
    public Object getThumb() {
        return image != null ? image :
                !TextUtils.isEmpty(thumbUrl) ? thumbUrl :
                        thumbId != 0 ? thumbId : null;
    }

    public UShareInterceptor getInterceptor() {
        return interceptor;
    }

    public String getSummary() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getLink() {
        return link;
    }

    public UShareEntity setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public UShareEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public UShareEntity setImage(Object image) {
        this.image = image;
        return this;
    }

    public UShareEntity setInterceptor(UShareInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public UShareEntity setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public UShareEntity setText(String text) {
        return setSummary(text);
    }

    public UShareEntity setDescription(String description) {
        return setSummary(description);
    }

    public void setImageUrl(String imageUrl) {
        setThumbUrl(imageUrl);
    }

    public UShareEntity setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public UShareEntity setLink(String link) {
        this.link = link;
        return this;
    }

    /**
     * Unlike the other setters, these two return void and cannot be chained.
     */
    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
