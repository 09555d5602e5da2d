/*
 * Holds one top notice: an int type matched against the constants below, and a CharSequence
 * message that can carry spans.
 */
package com.galmeto.danmaku.model;

public class TopNotifyBean {
    public static final int BIG_GIFT = 1;
    public static final int GET_PRIZE = 2;
    public static final int CATCH_GIFT = 3;
    public static final int SAN_GUO = 4;
    public static final int DIG_COIN = 5;
    public static final int TS_REWARD = 6;
    public static final int LUCKY_GIFT = 7; //大幸运
    /**
     * Defaults to 0, which matches none of the constants 1 to 7.
     */
    int type;
    CharSequence msg;

    public CharSequence getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public void setMsg(CharSequence msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
