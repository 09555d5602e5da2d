/*
 * Holds one ranking row as four strings with plain getters and setters; nothing is checked or
 * converted.
 */
package com.galmeto.base.bean;

/**
 * One row of a ranking list.
 */
public class RankingListModel {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * numval is a string, so a caller that sorts or sums rows must parse it and handle null or
     * non-numeric text.
     */
    private String numval;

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
}
