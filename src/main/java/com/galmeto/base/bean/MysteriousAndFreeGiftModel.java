/*
 * Pairs two parts of a gift-send result: BuygrabBean with figures about the purchase, such as
 * remaining coins and a remaining count, and GrabinfoBean describing the gift itself. Both are
 * plain nested beans filled field by field and read through getters, and neither refers to the
 * other. Most values are strings, prices and counts included, while mutil and number_remain are
 * ints.
 */
package com.galmeto.base.bean;

/**
 * Answer of sending a mystery or free gift: what was bought and the gift drawn.
 */
public class MysteriousAndFreeGiftModel {
    /**
     * Either part is null if it was never set, so reading a field through it needs a null check
     * first.
     */
    private BuygrabBean buygrab;
    private GrabinfoBean grabinfo;

    public BuygrabBean getBuygrab() {
        return buygrab;
    }

    public void setBuygrab(BuygrabBean buygrab) {
        this.buygrab = buygrab;
    }

    public GrabinfoBean getGrabinfo() {
        return grabinfo;
    }

    public void setGrabinfo(GrabinfoBean grabinfo) {
        this.grabinfo = grabinfo;
    }

    public static class BuygrabBean {
        private String showMsg;
        /**
         * chargeAssign here is camelCase while GrabinfoBean has a field spelled charge_assign;
         * keep each spelling as it is when editing.
         */
        private String chargeAssign;
        private String medals;
        private int mutil;
        /**
         * remainCoins is a String but number_remain is an int: a coin value such as "1500" needs
         * parsing, while number_remain reads 0 when unset.
         */
        private String remainCoins;
        private int number_remain;

        public String getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }

        public String getChargeAssign() {
            return chargeAssign;
        }

        public void setChargeAssign(String chargeAssign) {
            this.chargeAssign = chargeAssign;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public int getMutil() {
            return mutil;
        }

        public void setMutil(int mutil) {
            this.mutil = mutil;
        }

        public String getRemainCoins() {
            return remainCoins;
        }

        public void setRemainCoins(String remainCoins) {
            this.remainCoins = remainCoins;
        }

        public int getNumber_remain() {
            return number_remain;
        }

        public void setNumber_remain(int number_remain) {
            this.number_remain = number_remain;
        }
    }

    public static class GrabinfoBean {
        private String category;
        private String charge_assign;
        private String cid;
        private String comment;
        private String id;
        private String grab_name;
        /**
         * grab_price, silver, weight and getcoin are numeric-looking values kept as strings;
         * comparing two prices needs parsing, since as text "50" is greater than "100".
         */
        private String grab_price;
        private String silver;
        /**
         * is_luck is a String rather than a boolean, so a test on it compares text with equals.
         */
        private String is_luck;
        private String weight;
        private String getcoin;
        /**
         * img, webp and svga are three separate strings named after picture formats; any of them
         * may be null, so code choosing one to show should check that it is set.
         */
        private String img;
        private String webp;
        private String svga;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCharge_assign() {
            return charge_assign;
        }

        public void setCharge_assign(String charge_assign) {
            this.charge_assign = charge_assign;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrab_name() {
            return grab_name;
        }

        public void setGrab_name(String grab_name) {
            this.grab_name = grab_name;
        }

        public String getGrab_price() {
            return grab_price;
        }

        public void setGrab_price(String grab_price) {
            this.grab_price = grab_price;
        }

        public String getSilver() {
            return silver;
        }

        public void setSilver(String silver) {
            this.silver = silver;
        }

        public String getIs_luck() {
            return is_luck;
        }

        public void setIs_luck(String is_luck) {
            this.is_luck = is_luck;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getGetcoin() {
            return getcoin;
        }

        public void setGetcoin(String getcoin) {
            this.getcoin = getcoin;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getWebp() {
            return webp;
        }

        public void setWebp(String webp) {
            this.webp = webp;
        }

        public String getSvga() {
            return svga;
        }

        public void setSvga(String svga) {
            this.svga = svga;
        }
    }
}
