/*
 * One fans rank row: who the user is, their level, and the value they are ranked on.
 */
package com.galmeto.base.bean;

/**
 * One row of a fans rank.
 */
public class GuardianModel {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * The rank value is text, so sorting by it needs numeric parsing: as strings, "9" sorts after
     * "10".
     */
    private String numval;
    /**
     * level is an int here, while GuildDetailsModel keeps its level as text.
     */
    private int level;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNumval() {
        return numval;
    }

    public void setNumval(String numval) {
        this.numval = numval;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
