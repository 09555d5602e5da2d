/*
 * Silence state of one member: the flag, the time remaining and the id it concerns.
 */
package com.galmeto.base.bean;

/**
 * Whether a user is silenced in the guild, and the seconds left.
 */
public class BannedTalkBean {
    private boolean is_forbidden;
    /**
     * For example, 90 means one and a half minutes remain.
     */
    private int left_time;
    private String id;

    /**
     * The getter is named get rather than is, so bean tools that look for isIs_forbidden will not
     * find it.
     */
    public boolean getIs_forbidden() {
        return is_forbidden;
    }

    public void setIs_forbidden(boolean is_forbidden) {
        this.is_forbidden = is_forbidden;
    }

    public int getLeft_time() {
        return left_time;
    }

    public void setLeft_time(int left_time) {
        this.left_time = left_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
