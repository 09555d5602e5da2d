/*
 * Holds one online user's id, status, nickname and avatar.
 */
package com.galmeto.base.bean;

/**
 * A user online now.
 */
public class OnlineUserModel {
    /**
     * The user key here is named id, not uid as in ManagerModel, and it is a String.
     */
    private String id;
    /**
     * status is an int and reads 0 when unset.
     */
    private int status;
    private String nickname;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
}
