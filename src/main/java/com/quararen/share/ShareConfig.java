/*
 * Holds the app credentials for each share platform, plus a default share text, title, image and
 * timeout, filled through chained setters that return this. UShare.init stores the instance and
 * hands it to the processor's init, which can read it back through the getters.
 */
package com.quararen.share;

public class ShareConfig {

    private String redirectUrl;

    private String qqAppId;
    private String qqAppKey;

    private String wxAppId;
    private String wxAppSecret;
    /**
     * Set only by setWxWithExtra; a plain setWx leaves any earlier value in place.
     */
    private String wxExtra;

    private String appKey;
    private String appSecret;

    private String sinaAppId;
    private String sinaAppSecret;

    private String twitterKey;

    /**
     * Has its own getter; UShare.init takes its debug mode as a separate argument rather than
     * reading this flag.
     */
    private boolean debug;

    private String channel;

    //默认分享文本和连接
    private String text;
    private String title;
    private String imageUrl;
    /**
     * Stays 0 when setTimeout is never called.
     */
    private int timeout;

    /**
     * Only the app key is required; every other credential stays null until its setter runs.
     */
    public ShareConfig(String appKey) {
        this.appKey = appKey;
    }

    public ShareConfig(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public ShareConfig setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getText() {
        return text;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public String getWxExtra() {
        return wxExtra;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSinaAppId() {
        return sinaAppId;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * 分享操作是否为 debug模式
     */
    public ShareConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * 默认分享文案
     */
    public ShareConfig setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * 超时时间
     */
    public ShareConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 默认分享图片链接
     */
    public ShareConfig setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * 默认分享标题
     */
    public ShareConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Sets both QQ values together, so passing null clears a value set earlier.
     */
    public ShareConfig setQq(String qqAppId, String qqAppKey) {
        this.qqAppId = qqAppId;
        this.qqAppKey = qqAppKey;
        return this;
    }

    /**
     * Replaces both Wechat values while wxExtra keeps whatever it had.
     */
    public ShareConfig setWx(String wxAppId, String wxAppSecret) {
        this.wxAppId = wxAppId;
        this.wxAppSecret = wxAppSecret;
        return this;
    }

    /**
     * Does the same as setWx and also stores the extra value.
     */
    public ShareConfig setWxWithExtra(String wxAppId, String wxAppSecret, String extra) {
        this.wxAppId = wxAppId;
        this.wxAppSecret = wxAppSecret;
        this.wxExtra = extra;
        return this;
    }

    public ShareConfig setSina(String sinaAppId, String sinaAppSecret) {
        this.sinaAppId = sinaAppId;
        this.sinaAppSecret = sinaAppSecret;
        return this;
    }

    /**
     * 应用渠道
     */
    public ShareConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ShareConfig setTwitterKey(String twitterAppKey) {
        this.twitterKey = twitterAppKey;
        return this;
    }


}
