/*
 * Holds one rank entry as three strings: uid, nickname and amount. amount is text and must be
 * parsed before it is summed or sorted.
 */
package com.galmeto.base.bean;

/**
 * One winner of a game rank.
 */
public class ZjhRankBean {
    private String uid;
    private String nickname;
    private String amount;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
