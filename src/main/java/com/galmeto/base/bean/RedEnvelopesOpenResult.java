/*
 * Holds one share of a red envelope: who took it, when, how much, and whether it was the best.
 */
package com.galmeto.base.bean;

/**
 * One share taken from a red envelope.
 */
public class RedEnvelopesOpenResult {
    private String avatar;
    private String nickname;
    /**
     * get_time is a long and reads 0 when unset; its unit is not fixed here.
     */
    private long get_time;
    private String get_money;
    /**
     * is_best is a primitive boolean read through getIs_best, and it defaults to false.
     */
    private boolean is_best;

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

    public long getGet_time() {
        return get_time;
    }

    public void setGet_time(long get_time) {
        this.get_time = get_time;
    }

    public String getGet_money() {
        return get_money;
    }

    public void setGet_money(String get_money) {
        this.get_money = get_money;
    }

    public boolean getIs_best() {
        return is_best;
    }

    public void setIs_best(boolean is_best) {
        this.is_best = is_best;
    }
}
