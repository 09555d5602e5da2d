/*
 * Serializable data holder made of string fields, an int level image resource and a nested
 * ContentsBean. Each is read and written through plain getters and setters that do no checks or
 * conversion.
 */
package com.galmeto.danmaku.model;

import java.io.Serializable;

public class AllWorldModel implements Serializable {

    /**
     * The outer string fields and contents start as null until set, and levelImgResource starts at
     * 0.
     */
    private String uid;
    private String level;
    private int levelImgResource;
    private String nickname;
    private String avatar;
    /**
     * amount is kept as a String, so callers must parse it. An unset amount is null, not zero.
     */
    private String amount;
    private String type;
    /**
     * Serializing this object also writes contents, which is why ContentsBean implements
     * Serializable too. A null contents is written as null.
     */
    private ContentsBean contents;
    private String SMPushMessage;

    public String getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public String getLevel() {
        return level;
    }

    public int getLevelImgResource() {
        return levelImgResource;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSMPushMessage() {
        return SMPushMessage;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContents(ContentsBean contents) {
        this.contents = contents;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelImgResource(int levelImgResource) {
        this.levelImgResource = levelImgResource;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSMPushMessage(String SMPushMessage) {
        this.SMPushMessage = SMPushMessage;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Static nested, so it can be built and serialized without an enclosing AllWorldModel
     * instance.
     */
    public static class ContentsBean implements Serializable {

        /**
         * Every field starts as an empty string, so getters return a non-null value unless a
         * setter was passed null.
         */
        private String anchor = "";
        private String coins = "";
        private String gid = "";
        private String goldtype = "";
        private String grab = "";
        private String grab_img = "";
        private String mutil = "";
        /**
         * num and price are held as strings, so any numeric use must parse them, and nothing here
         * checks their format.
         */
        private String num = "";
        private String price = "";

        public String getAnchor() {
            return anchor;
        }

        public String getCoins() {
            return coins;
        }

        public String getGid() {
            return gid;
        }

        public String getGoldtype() {
            return goldtype;
        }

        public String getGrab() {
            return grab;
        }

        public String getGrab_img() {
            return grab_img;
        }

        public String getMutil() {
            return mutil;
        }

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Setters store the argument as given, including null, which replaces the empty-string
         * default.
         */
        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setGoldtype(String goldtype) {
            this.goldtype = goldtype;
        }

        public void setGrab(String grab) {
            this.grab = grab;
        }

        public void setGrab_img(String grab_img) {
            this.grab_img = grab_img;
        }

        public void setMutil(String mutil) {
            this.mutil = mutil;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
