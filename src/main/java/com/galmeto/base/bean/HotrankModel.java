/*
 * Holds an hourly room ranking as a list of ListBean rows plus one CurrentBean entry, both
 * carrying the same core fields uid, avatar, username, myinx and total.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * Hourly hot rank of rooms; current is the room being watched.
 */
public class HotrankModel {
    private CurrentBean current;
    private List<ListBean> list;

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * CurrentBean has no expire_time or rocket_type, so code shared by both kinds of entry can
     * rely only on the fields they have in common.
     */
    public static class CurrentBean {
        private int myinx;
        private String username;
        /**
         * total is a String in both nested classes; ranking or summing by it needs parsing, since
         * as text "900" sorts after "1200".
         */
        private String total;
        private String avatar;
        private String uid;
        /**
         * level is an int here but a String in ListBean, so matching the current entry to a row by
         * level needs a conversion, for example String.valueOf(3) gives "3".
         */
        private int level;

        public int getMyinx() {
            return myinx;
        }

        public void setMyinx(int myinx) {
            this.myinx = myinx;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    public static class ListBean {
        /**
         * To find the current entry among the rows, compare uid strings with equals, as both
         * nested classes keep uid as a String.
         */
        private String uid;
        private String avatar;
        private String username;
        private int myinx;
        private String total;
        private int expire_time;
        private String rocket_type;
        private String level;

        public String getLevel() {
            return level;
        }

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

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getMyinx() {
            return myinx;
        }

        public void setMyinx(int myinx) {
            this.myinx = myinx;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public int getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public String getRocket_type() {
            return rocket_type;
        }

        public void setRocket_type(String rocket_type) {
            this.rocket_type = rocket_type;
        }
    }
}
