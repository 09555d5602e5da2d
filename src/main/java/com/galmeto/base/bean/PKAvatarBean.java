package com.galmeto.base.bean;

/**
 * Top contributor of one side of a PK.
 */
public class PKAvatarBean {
    private int uid;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
