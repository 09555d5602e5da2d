/*
 * Holds one guild's public profile as plain fields with getters and setters, plus a nested
 * MemberBean list for the members shown with it.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * A guild as others see it; status tells the user's application state.
 */
public class GuildInfoModel {
    private String cover;
    private String name;
    private String statement;
    /**
     * status is an int here, while GuildListModel keeps its status as a String, so code moving a
     * value between the two must convert it; for example Integer.parseInt("1") gives 1.
     */
    private int status;
    private int level;
    /**
     * today_active is text while today_get is an int, so an unset today_get reads as 0 but an
     * unset today_active reads as null.
     */
    private String today_active;
    private int today_get;
    private String membernum_one;
    /**
     * Null until set; the getter hands back the very list the setter stored, so changes made
     * through either reference are seen by both.
     */
    private List<MemberBean> member;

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

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getToday_active() {
        return today_active;
    }

    public void setToday_active(String today_active) {
        this.today_active = today_active;
    }

    public int getToday_get() {
        return today_get;
    }

    public void setToday_get(int today_get) {
        this.today_get = today_get;
    }

    public String getMembernum_one() {
        return membernum_one;
    }

    public void setMembernum_one(String membernum_one) {
        this.membernum_one = membernum_one;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    public void setMember(List<MemberBean> member) {
        this.member = member;
    }

    public static class MemberBean {
        private String avatar;
        private int type;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
