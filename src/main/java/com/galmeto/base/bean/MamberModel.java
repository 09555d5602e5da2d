/*
 * Holds one member's profile and role flags and can be written with Java serialization, which
 * saves every field because none is transient. Getters and setters store and return values as they
 * are.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

public class MamberModel implements Serializable {
    private String avatar;
    private String uid;
    private String vip_level;
    private String nickname;
    private String img;
    /**
     * level is an int while vip_level is a String; nothing here converts or compares the two.
     */
    private int level;
    private boolean ismanager;
    private boolean is_agent;
    private boolean isguarder;
    /**
     * xanchor is a String here, while LoginModel keeps xAnchor as a boolean, so a value moved
     * between the two needs a conversion.
     */
    private String xanchor;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImg() {
        return img;
    }

    public String getVip_level() {
        return vip_level;
    }

    public boolean isIsguarder() {
        return isguarder;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    public int getLevel() {
        return level;
    }

    public boolean isIs_agent() {
        return is_agent;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setIsguarder(boolean isguarder) {
        this.isguarder = isguarder;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_agent(boolean is_agent) {
        this.is_agent = is_agent;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }
}
