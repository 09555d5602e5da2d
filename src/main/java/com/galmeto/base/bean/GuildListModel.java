/*
 * Holds one row of a guild list, with every field, numbers included, kept as a String.
 */
package com.galmeto.base.bean;

/**
 * One guild of the guild list; status is the user's application state.
 */
public class GuildListModel {
    private String uid;
    private String cover;
    private String name;
    /**
     * membernum, status and level are text, so counting or ordering needs parsing first: as
     * strings "12" sorts before "9", while Integer.parseInt gives 12 and 9.
     */
    private String membernum;
    private String status;
    private String level;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMembernum() {
        return membernum;
    }

    public void setMembernum(String membernum) {
        this.membernum = membernum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
