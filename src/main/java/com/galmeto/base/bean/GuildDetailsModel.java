/*
 * Flat holder for one guild answer: identity texts, figures all kept as strings, a stop flag and
 * the member list. Nothing is computed here; each getter returns the parsed value unchanged, so
 * every sum, rate or check on the figures belongs to the caller.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * The user's own guild with its figures; member.type 1 owner, 2 member, 3 manager.
 */
public class GuildDetailsModel {
    private String organize_id;
    private String name;
    /**
     * level is text here, unlike the int level of user beans such as GuardianModel.
     */
    private String level;
    private String statement;
    /**
     * owner is a string, the same type as MemberBean.uid, so the two compare with equals.
     */
    private String owner;
    /**
     * The field name yields the getter isIs_stop.
     */
    private boolean is_stop;
    /**
     * today_get, salary, expend and the active figures are all strings, so combining them needs
     * parsing first: "12" + "3" as strings gives "123", not 15.
     */
    private String today_get;
    private String salary;
    /**
     * The fields ending in _one and _two are separate values kept side by side; nothing here sums
     * or compares them.
     */
    private String membernum_one;
    private String membernum_two;
    private String all_active_one;
    private String all_active_two;
    private String today_active;
    private String expend;
    /**
     * cover is kept as the text sent.
     */
    private String cover;
    /**
     * Members in the order received, each with uid, avatar and a role number; this class neither
     * sorts nor filters them.
     */
    private List<MemberBean> member;

    public String getOrganize_id() {
        return organize_id;
    }

    public void setOrganize_id(String organize_id) {
        this.organize_id = organize_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isIs_stop() {
        return is_stop;
    }

    public void setIs_stop(boolean is_stop) {
        this.is_stop = is_stop;
    }

    public String getToday_get() {
        return today_get;
    }

    public void setToday_get(String today_get) {
        this.today_get = today_get;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getMembernum_one() {
        return membernum_one;
    }

    public void setMembernum_one(String membernum_one) {
        this.membernum_one = membernum_one;
    }

    public String getMembernum_two() {
        return membernum_two;
    }

    public void setMembernum_two(String membernum_two) {
        this.membernum_two = membernum_two;
    }

    public String getAll_active_one() {
        return all_active_one;
    }

    public void setAll_active_one(String all_active_one) {
        this.all_active_one = all_active_one;
    }

    public String getAll_active_two() {
        return all_active_two;
    }

    public void setAll_active_two(String all_active_two) {
        this.all_active_two = all_active_two;
    }

    public String getToday_active() {
        return today_active;
    }

    public void setToday_active(String today_active) {
        this.today_active = today_active;
    }

    public String getExpend() {
        return expend;
    }

    public void setExpend(String expend) {
        this.expend = expend;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    public void setMember(List<MemberBean> member) {
        this.member = member;
    }

    /**
     * One member entry of the guild.
     */
    public static class MemberBean {
        private String uid;
        private String avatar;
        /**
         * An int, so an unset role reads as 0, which matches none of the three codes in the class
         * comment.
         */
        private int type;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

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
