/*
 * Describes an opened red envelope: the sender's avatar, nickname and words, a taken flag with its
 * amount, a taken count against a total, the time used, and the single shares as
 * RedEnvelopesOpenResult items. Apart from self_geted, each value is a String or a list and starts
 * as null.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * A red envelope with the shares taken so far.
 */
public class RedEnvelopesOpenDetail {
    private String avatar;
    private String nickname;
    private String send_word;
    /**
     * self_geted is a primitive boolean, so an unset value reads as false; its getter uses the get
     * prefix rather than is.
     */
    private boolean self_geted;
    private String self_get_amount;
    /**
     * receive_num and total_num are strings, so compare them only after parsing, because text
     * order puts "10" before "9".
     */
    private String receive_num;
    private String total_num;
    private String use_total_time;
    /**
     * getRedList hands back the same list object it was given, so changes made through it change
     * this bean.
     */
    private List<RedEnvelopesOpenResult> redList;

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

    public String getSend_word() {
        return send_word;
    }

    public void setSend_word(String send_word) {
        this.send_word = send_word;
    }

    public boolean getSelf_geted() {
        return self_geted;
    }

    public void setSelf_geted(boolean self_geted) {
        this.self_geted = self_geted;
    }

    public String getSelf_get_amount() {
        return self_get_amount;
    }

    public void setSelf_get_amount(String self_get_amount) {
        this.self_get_amount = self_get_amount;
    }

    public String getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(String receive_num) {
        this.receive_num = receive_num;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getUse_total_time() {
        return use_total_time;
    }

    public void setUse_total_time(String use_total_time) {
        this.use_total_time = use_total_time;
    }

    public List<RedEnvelopesOpenResult> getRedList() {
        return redList;
    }

    public void setRedList(List<RedEnvelopesOpenResult> redList) {
        this.redList = redList;
    }
}
