/*
 * Holds one PK candidate's uid, avatar, nickname and level.
 */
package com.galmeto.base.bean;

/**
 * An anchor that can be asked for a PK.
 */
public class PKLiveAnchorBean {
    /**
     * uid is a String here while PKAvatarBean stores its uid as an int, so matching the two needs
     * a conversion such as "42".equals(String.valueOf(42)).
     */
    private String uid;
    private String avatar;
    private String nickname;
    private int level;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
