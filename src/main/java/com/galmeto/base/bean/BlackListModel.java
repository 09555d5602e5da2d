/*
 * One page of the black list plus the cursor for asking for the next page. inx and seq have
 * getters but no setters, so code outside this class cannot change them.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * The user's black list.
 */
public class BlackListModel {
    /**
     * Rows of this page, one per blocked user.
     */
    private List<ListBean> list;
    /** Paging cursor: the next page's index and the list's timestamp, sent back with the next request. */
    private int inx;
    /**
     * A long, since the value can exceed the int range.
     */
    private long seq;

    public int getInx() {
        return inx;
    }

    public long getSeq() {
        return seq;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * uid is text here, unlike the int uid of ApplyMemberModel.
         */
        private String uid;
        private String nickname;
        private String avatar;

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
