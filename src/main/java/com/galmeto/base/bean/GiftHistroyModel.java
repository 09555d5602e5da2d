/*
 * Holds one gift history entry as four string fields with getters, setters and a toString for
 * display or logging.
 */
package com.galmeto.base.bean;

public class GiftHistroyModel {

    private String uid;
    private String avatar;
    private String desctxt;
    private String init_time;

    public String getAvatar() {
        return avatar;
    }

    public String getDesctxt() {
        return desctxt;
    }

    public String getInit_time() {
        return init_time;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDesctxt(String desctxt) {
        this.desctxt = desctxt;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Lists all four fields with each value wrapped in single quotes. A null field prints as the
     * text null inside those quotes.
     */
    @Override
    public String toString() {
        return "GiftHistroyModel{" +
                "uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", desctxt='" + desctxt + '\'' +
                ", init_time='" + init_time + '\'' +
                '}';
    }
}
