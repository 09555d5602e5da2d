/*
 * One user row of the fans and follows lists, carrying two separate follow flags.
 */
package com.galmeto.base.bean;

/**
 * A fan or a followed user; is_concern tells whether the user follows them back.
 */
public class CpncernModel {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Server flag for following back. The field name yields the getter isIs_concern.
     */
    private boolean is_concern;
    /**
     * Separate from is_concern and reached through isFollow and setFollow. Nothing here keeps the
     * two flags in step.
     */
    private boolean isFollow;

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

    public boolean isIs_concern() {
        return is_concern;
    }

    public void setIs_concern(boolean is_concern) {
        this.is_concern = is_concern;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
