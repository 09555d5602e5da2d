/*
 * Holds one search hit with uid, avatar, nickname, level and a follow flag.
 */
package com.galmeto.base.bean;

/**
 * A user found by search.
 */
public class SearchModel {
    private String uid;
    private String avatar;
    private String nickname;
    /**
     * level is an int and reads 0 when unset.
     */
    private int level;
    private boolean isFollow;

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

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * The follow flag uses isFollow and setFollow rather than accessors built from the full field
     * name.
     */
    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
