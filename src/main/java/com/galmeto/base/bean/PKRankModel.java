/*
 * Holds a PK ranking as one CastellanListBean plus a list of ListBean rows; each entry describes a
 * pair of users through fields prefixed uid_ and auid_.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * PK rank: the castellan pair and the list of pairs.
 */
public class PKRankModel {
    /**
     * Despite its name, castellanList holds a single CastellanListBean, not a list; only list
     * holds many rows.
     */
    private CastellanListBean castellanList;
    private List<ListBean> list;

    public CastellanListBean getCastellanList() {
        return castellanList;
    }

    public void setCastellanList(CastellanListBean castellanList) {
        this.castellanList = castellanList;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Each side has an avatar and a nickname: uid_avatar with uid_nickname belong to one side,
     * auid_avatar with auid_nickname to the other.
     */
    public static class CastellanListBean {
        /**
         * Only auid is stored as an id; the other side has just its avatar and nickname here, so
         * code that needs both ids has to get the first one elsewhere.
         */
        private String auid;
        private String uid_avatar;
        private String auid_avatar;
        private String uid_nickname;
        private String auid_nickname;

        public String getAuid() {
            return auid;
        }

        public void setAuid(String auid) {
            this.auid = auid;
        }

        public String getUid_avatar() {
            return uid_avatar;
        }

        public void setUid_avatar(String uid_avatar) {
            this.uid_avatar = uid_avatar;
        }

        public String getAuid_avatar() {
            return auid_avatar;
        }

        public void setAuid_avatar(String auid_avatar) {
            this.auid_avatar = auid_avatar;
        }

        public String getUid_nickname() {
            return uid_nickname;
        }

        public void setUid_nickname(String uid_nickname) {
            this.uid_nickname = uid_nickname;
        }

        public String getAuid_nickname() {
            return auid_nickname;
        }

        public void setAuid_nickname(String auid_nickname) {
            this.auid_nickname = auid_nickname;
        }
    }

    /**
     * ListBean repeats the four avatar and nickname fields of CastellanListBean, has no auid, and
     * adds pk_number.
     */
    public static class ListBean {
        private String uid_avatar;
        private String auid_avatar;
        private String uid_nickname;
        private String auid_nickname;
        /**
         * pk_number is text, so ordering rows by it needs parsing first, as "9" sorts after "10"
         * when compared as strings.
         */
        private String pk_number;

        public String getUid_avatar() {
            return uid_avatar;
        }

        public void setUid_avatar(String uid_avatar) {
            this.uid_avatar = uid_avatar;
        }

        public String getAuid_avatar() {
            return auid_avatar;
        }

        public void setAuid_avatar(String auid_avatar) {
            this.auid_avatar = auid_avatar;
        }

        public String getUid_nickname() {
            return uid_nickname;
        }

        public void setUid_nickname(String uid_nickname) {
            this.uid_nickname = uid_nickname;
        }

        public String getAuid_nickname() {
            return auid_nickname;
        }

        public void setAuid_nickname(String auid_nickname) {
            this.auid_nickname = auid_nickname;
        }

        public String getPk_number() {
            return pk_number;
        }

        public void setPk_number(String pk_number) {
            this.pk_number = pk_number;
        }
    }
}
