/*
 * Gson-mapped configuration for the app's hosts and SDKs. It holds account and group ids, an app
 * id, socket and websocket addresses, main, mini and static base values, a web value, an Android
 * key/license pair and a Zhichi settings block. Gson fills the fields by name, so each field name
 * has to match its JSON key unless @SerializedName says otherwise. Keys missing from the JSON
 * leave their fields null or 0.
 */
package com.galmeto.base.bean;

import com.google.gson.annotations.SerializedName;

public class HostConfig {

    /**
     * qyimAccountType and qyimSdkAppId are ints, so Gson fails on a JSON value that is not a
     * number, while the other ids are plain strings.
     */
    private int qyimAccountType;
    private String qyimBigGroupID;
    private int qyimSdkAppId;
    /** App id of the video chat's RTC and RTM SDKs. */
    private String agoraAppId;
    private Android android;
    private String socket;
    private ZhichiBean zhichi;
    private String main;
    private String miniMain;
    /**
     * The JSON key is "static", a reserved word in Java, so the field is named staticX and mapped
     * back to the key by this annotation. Renaming the field is safe while the annotation stays.
     */
    @SerializedName("static")
    private String staticX;
    private String wsurl;
    private String qyweb;

    public int getQyimAccountType() {
        return qyimAccountType;
    }

    public void setQyimAccountType(int qyimAccountType) {
        this.qyimAccountType = qyimAccountType;
    }

    public String getQyimBigGroupID() {
        return qyimBigGroupID;
    }

    public void setQyimBigGroupID(String qyimBigGroupID) {
        this.qyimBigGroupID = qyimBigGroupID;
    }

    public int getQyimSdkAppId() {
        return qyimSdkAppId;
    }

    public void setQyimSdkAppId(int qyimSdkAppId) {
        this.qyimSdkAppId = qyimSdkAppId;
    }

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public void setAgoraAppId(String agoraAppId) {
        this.agoraAppId = agoraAppId;
    }

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    public String getSocket() {
        return socket;
    }

    public void setSocket(String socket) {
        this.socket = socket;
    }

    public ZhichiBean getZhichi() {
        return zhichi;
    }

    public void setZhichi(ZhichiBean zhichi) {
        this.zhichi = zhichi;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getMiniMain() {
        return miniMain;
    }

    public void setMiniMain(String miniMain) {
        this.miniMain = miniMain;
    }

    public String getStaticX() {
        return staticX;
    }

    public void setStaticX(String staticX) {
        this.staticX = staticX;
    }

    public String getWsurl() {
        return wsurl;
    }

    public void setWsurl(String wsurl) {
        this.wsurl = wsurl;
    }

    public String getQyweb() {
        return qyweb;
    }

    public void setQyweb(String qyweb) {
        this.qyweb = qyweb;
    }

    /**
     * Nested block read from the "android" key. It holds a key and a license string, both left
     * null if the JSON omits them.
     */
    public static class Android {

        private String key;
        private String license;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }
    }

    /**
     * Nested block read from the "zhichi" key. All four values are strings, including groupId and
     * sysNum.
     */
    public static class ZhichiBean {

        private String appKey;
        private String channelFlg;
        private String groupId;
        private String sysNum;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getChannelFlg() {
            return channelFlg;
        }

        public void setChannelFlg(String channelFlg) {
            this.channelFlg = channelFlg;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getSysNum() {
            return sysNum;
        }

        public void setSysNum(String sysNum) {
            this.sysNum = sysNum;
        }
    }
}
