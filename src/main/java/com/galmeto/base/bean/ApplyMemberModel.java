/*
 * One pending join request. uid is an int here, while the other user beans in this package keep
 * uid as text, so matching ids across beans needs a conversion.
 */
package com.galmeto.base.bean;

/**
 * A user asking to join the guild. unreadCount is set on the client, not sent by the server.
 */
public class ApplyMemberModel {
    private int uid;
    private String nickname;
    private String avatar;
    private int level;
    /**
     * Starts at 0 on every parsed instance and becomes non-zero only through setUnreadCount.
     */
    private int unreadCount;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
