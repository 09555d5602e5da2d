/*
 * Groups a guild's people into three parts, the ordinary member list, the admin list and one owner
 * object, all built on the MemeberBean field set.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * Guild members (the key is spelled memeber by the server), managers and the owner.
 */
public class GuildMemberListModel {
    /**
     * Keep the spelling memeber when editing the field, its getter, its setter or the nested class
     * name, since it follows the key's spelling.
     */
    private List<MemeberBean> memeber;
    private List<MemeberBean> admin;
    /**
     * Because OwnerBean extends MemeberBean, the owner can be added to a List<MemeberBean> next to
     * admins and members, for example to show all three groups in one list.
     */
    private OwnerBean owner;

    public List<MemeberBean> getMemeber() {
        return memeber;
    }

    public void setMemeber(List<MemeberBean> memeber) {
        this.memeber = memeber;
    }

    public List<MemeberBean> getAdmin() {
        return admin;
    }

    public void setAdmin(List<MemeberBean> admin) {
        this.admin = admin;
    }

    public OwnerBean getOwner() {
        return owner;
    }

    public void setOwner(OwnerBean owner) {
        this.owner = owner;
    }

    public static class MemeberBean {
        private String uid;
        private String avatar;
        private String nickname;
        private int level;
        private String today_active;
        /**
         * today_active, all_active and last_login_time are text, not numbers or times, so they
         * need parsing before any sum or sort.
         */
        private String all_active;
        private String last_login_time;
        private boolean is_concern;
        private boolean is_checked;
        /**
         * This boolean owner is a per-member flag, separate from the outer class's owner field of
         * type OwnerBean, and it is false unless set.
         */
        private boolean owner;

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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public String getAll_active() {
            return all_active;
        }

        public void setAll_active(String all_active) {
            this.all_active = all_active;
        }

        public String getLast_login_time() {
            return last_login_time;
        }

        public void setLast_login_time(String last_login_time) {
            this.last_login_time = last_login_time;
        }

        /**
         * The getter name isIs_concern comes from adding the is prefix to the field name
         * is_concern; is_checked follows the same pattern.
         */
        public boolean isIs_concern() {
            return is_concern;
        }

        public void setIs_concern(boolean is_concern) {
            this.is_concern = is_concern;
        }

        public boolean isIs_checked() {
            return is_checked;
        }

        public void setIs_checked(boolean is_checked) {
            this.is_checked = is_checked;
        }

        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }
    }

    /** The owner carries the same fields as a member. */
    public static class OwnerBean extends MemeberBean {
    }
}
