/*
 * Builds and holds the data for one gift-sending event. The event combines gift fields from a
 * GiftModel.GrabsBean, sender fields from a UserInfo, counts, a coin type and a DataBean result.
 * The two factory methods copy those inputs into a new model, one for a gift to a single receiver
 * and one that also records the receiver's name. Most fields are public and can also be set
 * directly. The nested DataBean carries result values that travel with the event.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

// 赠送礼物
public class GiftAnimationModel implements Serializable {

    private int animatorType;
    private String CoinType;
    /**
     * Public and read by toString. The factory methods set it from the gift's id.
     */
    public String id;
    private String grab_shell_price;
    /**
     * Derived in the factory methods from the gift's cid, not taken from any argument directly.
     */
    public boolean multi_click;
    public boolean is_luck;
    public DataBean data;
    public String isUp;
    public String userIconUrl;
    public String cid;
    public String img;
    public String level;
    public int price;
    public String vipLevel;
    public String userName;
    public String name;
    public String otherName;
    public String otherUid;
    /**
     * giftCount receives bindCount and giftAmount receives the parsed freeamt in both factory
     * methods.
     */
    public int giftCount;
    public int giftAmount;
    public String category;
    private String svga;
    /**
     * Starts as an empty string rather than null, so getUid returns "" until setUid is called.
     */
    public String uid = "";
    /**
     * Neither factory method sets this or animatorType, so on models they build both stay 0 until
     * their setters are called.
     */
    private long mAddTime;

    public int getAnimatorType() {
        return animatorType;
    }

    public String getCategory() {
        return category;
    }

    public String getCid() {
        return cid;
    }

    public String getCoinType() {
        return CoinType;
    }

    public DataBean getData() {
        return data;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGrab_shell_price() {
        return grab_shell_price;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIsUp() {
        return isUp;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getOtherUid() {
        return otherUid;
    }

    /**
     * Returns the same otherName field as getOtherName. setOtherName and setOthersName also both
     * write that one field.
     */
    public String getOthersName() {
        return otherName;
    }

    public int getPrice() {
        return price;
    }

    public String getSvga() {
        return svga;
    }

    public String getUid() {
        return uid;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public long getmAddTime() {
        return mAddTime;
    }

    public boolean isIs_luck() {
        return is_luck;
    }

    public boolean isMulti_click() {
        return multi_click;
    }

    /**
     * Returns the same is_luck field as isIs_luck.
     */
    public boolean is_luck() {
        return is_luck;
    }

    /**
     * Builds a new model and never reads or changes the instance it is called on. The given
     * DataBean is stored by reference, not copied, and otherName is left null. A null data makes
     * model.getData() at the end throw a NullPointerException. A null cid or is_luck on giftBean
     * throws at the equals calls.
     */
    public GiftAnimationModel sendToLiverModel(String othersId, DataBean data, GiftModel.GrabsBean giftBean, UserInfo sender, String freeamt, int bindCount, String oid, String coinType) {
        GiftAnimationModel model = new GiftAnimationModel();
        model.data = data;
        model.setId(giftBean.getId());
        // Only cid "2" maps to cid "2" with multi_click false. Any other value, such as "1" or
        // "3", becomes cid "1" with multi_click true.
        if (giftBean.getCid().equals("2")) {//多分类
            model.setCid("2");
            model.setMulti_click(false);
        } else {
            model.setCid("1");
            model.setMulti_click(true);
        }
        // Only "0" gives false. Any other string, including "", sets is_luck to true.
        if (giftBean.getIs_luck().equals("0")) {
            model.setIs_luck(false);
        } else {
            model.setIs_luck(true);
        }
        model.setIsUp(oid);
        model.setOtherUid(othersId);
        model.setGrab_shell_price(giftBean.getGrab_shell_price());
        model.setCategory(giftBean.getCategory());
        model.setUserIconUrl(sender.getAvatar());
        model.setImg(giftBean.getImg());
        // Integer.parseInt needs a whole-number string: "10" gives 10, while "10.5" or "" throws a
        // NumberFormatException and no model is returned.
        model.setPrice(Integer.parseInt(giftBean.getGrab_price()));
        model.setLevel(String.valueOf(sender.getLevel()));
        model.setVipLevel(sender.getVip().getLevel());
        model.setUserName(sender.getNickname());
        model.setName(giftBean.getGrab_name());
        model.setCoinType(coinType);
        // freeamt is parsed the same way, so a non-integer amount aborts the build with a
        // NumberFormatException.
        model.setGiftAmount(Integer.parseInt(freeamt));
        model.setGiftCount(bindCount);
        model.setUid(sender.getUid());
        model.setSvga(giftBean.getSvga());
        model.getData().setGrabid(data.getGrabid());
        return model;
    }

    /**
     * Follows the same steps as sendToLiverModel, with the same cid, is_luck and integer-parsing
     * rules. It also stores others_name as otherName, so models from this method carry the
     * receiver's name.
     */
    public GiftAnimationModel sendToOtherModel(String othersId, DataBean data, GiftModel.GrabsBean giftBean, String others_name, UserInfo sender, String freeamt, int bindCount, String oid, String coinType) {
        GiftAnimationModel model = new GiftAnimationModel();
        model.data = data;
        model.setId(giftBean.getId());
        if (giftBean.getCid().equals("2")) {//多分类
            model.setCid("2");
            model.setMulti_click(false);
        } else {
            model.setCid("1");
            model.setMulti_click(true);
        }
        if (giftBean.getIs_luck().equals("0")) {
            model.setIs_luck(false);
        } else {
            model.setIs_luck(true);
        }
        model.setIsUp(oid);
        model.setCategory(giftBean.getCategory());
        model.setUserIconUrl(sender.getAvatar());
        model.setImg(giftBean.getImg());
        model.setPrice(Integer.parseInt(giftBean.getGrab_price()));
        model.setLevel(String.valueOf(sender.getLevel()));
        model.setVipLevel(sender.getVip().getLevel());
        model.setCoinType(coinType);
        model.setGrab_shell_price(giftBean.getGrab_shell_price());
        model.setUserName(sender.getNickname());
        model.setName(giftBean.getGrab_name());
        model.setGiftAmount(Integer.parseInt(freeamt));
        model.setGiftCount(bindCount);
        model.setUid(sender.getUid());
        model.setSvga(giftBean.getSvga());
        // Writes otherName, the same field that getOtherName and getOthersName return.
        model.setOthersName(others_name);
        model.setOtherUid(othersId);
        model.getData().setGrabid(data.getGrabid());
        return model;
    }

    public void setAnimatorType(int animatorType) {
        this.animatorType = animatorType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCoinType(String coinType) {
        CoinType = coinType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGrab_shell_price(String grab_shell_price) {
        this.grab_shell_price = grab_shell_price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsUp(String oid) {
        this.isUp = oid;
    }

    public void setIs_luck(boolean is_luck) {
        this.is_luck = is_luck;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMulti_click(boolean multi_click) {
        this.multi_click = multi_click;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setOtherUid(String otherUid) {
        this.otherUid = otherUid;
    }

    public void setOthersName(String othersName) {
        this.otherName = othersName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setmAddTime(long mAddTime) {
        this.mAddTime = mAddTime;
    }

    /**
     * Includes only some fields. CoinType, svga, uid, otherName, otherUid, category,
     * grab_shell_price, animatorType and mAddTime do not appear in the text.
     */
    @Override
    public String toString() {
        return "GiftAnimationModel{" +
                "id=" + id +
                ", multi_click=" + multi_click +
                ", is_luck=" + is_luck +
                ", data=" + data +
                ", isUp=" + isUp +
                ", userIconUrl='" + userIconUrl + '\'' +
                ", cid=" + cid +
                ", img='" + img + '\'' +
                ", level='" + level + '\'' +
                ", price=" + price +
                ", vipLevel='" + vipLevel + '\'' +
                ", userName='" + userName + '\'' +
                ", name='" + name + '\'' +
                ", giftCount=" + giftCount +
                ", giftAmount=" + giftAmount +
                '}';
    }

    /**
     * Static and Serializable, so it can be serialized together with the outer model.
     * Factory-built models share one instance with their caller, so a change to it shows in both.
     */
    public static class DataBean implements Serializable {
        private String mutil;
        private String medals;
        private int    number_remain;
        private String showMsg;
        private String grabid ="";//中奖id 是透傳的
        /**
         * Starts as an empty string, like grabid, so its getter returns "" rather than null until
         * set.
         */
        private String chargeAssign = "";
        private String remainCoins;

        /**
         * getAnnounce and setAnnounce read and write the medals field. getMedals and setMedals are
         * aliases for the same value.
         */
        public String getAnnounce() {
            return medals;
        }


        public String getChargeAssign() {
            return chargeAssign;
        }

        public String getGrabid() {
            return grabid;
        }

        public String getMedals() {
            return medals;
        }

        public String getMutil() {
            return mutil;
        }

        public int getNumber_remain() {
            return number_remain;
        }

        public String getRemainCoins() {
            return remainCoins;
        }

        public String getShowMsg() {
            return showMsg;
        }

        public void setAnnounce(String announce) {
            this.medals=announce;
        }

        public void setChargeAssign(String chargeAssign) {
            this.chargeAssign = chargeAssign;
        }

        public void setGrabid(String grabid) {
            this.grabid = grabid;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public void setMutil(String mutil) {
            this.mutil = mutil;
        }

        public void setNumber_remain(int number_remain) {
            this.number_remain = number_remain;
        }

        public void setRemainCoins(String remainCoins) {
            this.remainCoins = remainCoins;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "mutil='" + mutil + '\'' +
                    ", announce='" + mutil + '\'' +
                    ", showMsg='" + showMsg + '\'' +
                    ", chargeAssign='" + chargeAssign + '\'' +
                    '}';
        }
    }
}
