/*
 * Collects many unrelated values in one serializable bean: boolean flags, int and long counters,
 * strings, a list of RedpacketModel entries, a string list and a nested AnchorGuardBean. It only
 * stores and returns values and computes or checks nothing. Both lists and the nested bean are
 * held by reference, so a caller that changes them after setting them also changes this model.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and copies serialized before the change then
 * fail to deserialize.
 */
public class EntenModel implements Serializable {

    /**
     * Stays null until set. Serializing this model writes the nested bean too, which is why
     * AnchorGuardBean also implements Serializable.
     */
    private AnchorGuardBean anchorGuard;
    /**
     * An int rather than a boolean, so it defaults to 0 when the field is absent. Callers compare
     * numeric values, not true or false.
     */
    private int isFirstGame;
    private boolean isOnPKing;
    private boolean isOnPunishment;
    private boolean isPlayUpAnimation;
    private boolean isnowords;
    private String adorable;
    private int backTime;
    /**
     * A long, which holds values beyond the int limit of 2147483647 without overflow. It defaults
     * to 0 when not set.
     */
    private long expireDoubleLevel;
    private String firstRechargeUrl;
    private String freeGift;
    private int game_type;
    private String gifShellValue;
    private long giftValue;
    private String groupFundUrl;
    private int guidanceGrabNumber;
    private boolean ismanager;
    private String myLevel;
    private String onimg;
    /**
     * Declared as the concrete ArrayList type, so its setter accepts only an ArrayList.
     * Serializing this model writes each RedpacketModel element, and an element whose class is not
     * serializable makes that fail with a NotSerializableException.
     */
    private ArrayList<RedpacketModel> redpacketqueue;
    private String sixrank;
    private long uidWatchMin;
    private String vipLevel;
    private String wapurl;
    private List<String> steamurl;
    /**
     * The boolean fields named with an "is" prefix keep that prefix only on the field. Their
     * setters drop it, so setMember, setOnPKing, setOnPunishment and setPlayUpAnimation write
     * isMember, isOnPKing, isOnPunishment and isPlayUpAnimation.
     */
    private boolean isMember;
    private boolean followed;
    private String showGrowfund;
    private String isNewAdorable;
    private String showNewAdorable;
    /**
     * Defaults to 0 when never set, like the other int fields.
     */
    private int is_order;

    public String getAdorable() {
        return adorable;
    }

    public AnchorGuardBean getAnchorGuard() {
        return anchorGuard;
    }

    public int getBackTime() {
        return backTime;
    }

    public long getExpireDoubleLevel() {
        return expireDoubleLevel;
    }

    public String getFirstRechargeUrl() {
        return firstRechargeUrl;
    }

    public String getFreeGift() {
        return freeGift;
    }

    public int getGame_type() {
        return game_type;
    }

    public String getGifShellValue() {
        return gifShellValue;
    }

    public long getGiftValue() {
        return giftValue;
    }

    public String getGroupFundUrl() {
        return groupFundUrl;
    }

    public int getGuidanceGrabNumber() {
        return guidanceGrabNumber;
    }

    public int getIsFirstGame() {
        return isFirstGame;
    }

    public String getIsNewAdorable() {
        return isNewAdorable;
    }

    public int getIs_order() {
        return is_order;
    }

    /**
     * Both getIsnowords and isIsnowords return the same isnowords field. Either accessor can be
     * used, and both always agree.
     */
    public boolean getIsnowords() {
        return isnowords;
    }

    public String getMyLevel() {
        return myLevel;
    }

    public String getOnimg() {
        return onimg;
    }

    public ArrayList<RedpacketModel> getRedpacketqueue() {
        return redpacketqueue;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public String getShowNewAdorable() {
        return showNewAdorable;
    }

    public String getSixrank() {
        return sixrank;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public long getUidWatchMin() {
        return uidWatchMin;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getWapurl() {
        return wapurl;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * The boolean getters use the "is" prefix and return false until their setters are called,
     * because that is the default for a boolean field.
     */
    public boolean isIsmanager() {
        return ismanager;
    }

    public boolean isIsnowords() {
        return isnowords;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isOnPKing() {
        return isOnPKing;
    }

    public boolean isOnPunishment() {
        return isOnPunishment;
    }

    public boolean isPlayUpAnimation() {
        return isPlayUpAnimation;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public void setAnchorGuard(AnchorGuardBean anchorGuard) {
        this.anchorGuard = anchorGuard;
    }

    public void setBackTime(int backTime) {
        this.backTime = backTime;
    }

    public void setExpireDoubleLevel(long expireDoubleLevel) {
        this.expireDoubleLevel = expireDoubleLevel;
    }

    public void setFirstRechargeUrl(String firstRechargeUrl) {
        this.firstRechargeUrl = firstRechargeUrl;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFreeGift(String freeGift) {
        this.freeGift = freeGift;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public void setGifShellValue(String gifShellValue) {
        this.gifShellValue = gifShellValue;
    }

    public void setGiftValue(long giftValue) {
        this.giftValue = giftValue;
    }

    public void setGroupFundUrl(String groupFundUrl) {
        this.groupFundUrl = groupFundUrl;
    }

    public void setGuidanceGrabNumber(int guidanceGrabNumber) {
        this.guidanceGrabNumber = guidanceGrabNumber;
    }

    public void setIsFirstGame(int isFirstGame) {
        this.isFirstGame = isFirstGame;
    }

    public void setIsNewAdorable(String isNewAdorable) {
        this.isNewAdorable = isNewAdorable;
    }

    public void setIs_order(int is_order) {
        this.is_order = is_order;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public void setIsnowords(boolean isnowords) {
        this.isnowords = isnowords;
    }

    /**
     * Assigns the isMember field without this, since the parameter name member does not shadow it.
     * The same pattern applies to the other setters for "is"-prefixed fields below.
     */
    public void setMember(boolean member) {
        isMember = member;
    }

    public void setMyLevel(String myLevel) {
        this.myLevel = myLevel;
    }

    public void setOnPKing(boolean onPKing) {
        isOnPKing = onPKing;
    }

    public void setOnPunishment(boolean onPunishment) {
        isOnPunishment = onPunishment;
    }

    public void setOnimg(String onimg) {
        this.onimg = onimg;
    }

    public void setPlayUpAnimation(boolean playUpAnimation) {
        isPlayUpAnimation = playUpAnimation;
    }

    public void setRedpacketqueue(ArrayList<RedpacketModel> redpacketqueue) {
        this.redpacketqueue = redpacketqueue;
    }

    public void setShowGrowfund(String showGrowfund) {
        this.showGrowfund = showGrowfund;
    }

    public void setShowNewAdorable(String showNewAdorable) {
        this.showNewAdorable = showNewAdorable;
    }

    public void setSixrank(String sixrank) {
        this.sixrank = sixrank;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    public void setUidWatchMin(long uidWatchMin) {
        this.uidWatchMin = uidWatchMin;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    /**
     * Static, so it holds no reference to an enclosing EntenModel and can be created or serialized
     * on its own. All four fields are strings that stay null until set.
     */
    public static class AnchorGuardBean implements Serializable {

        private String anchor;
        private String guardETS;
        private String guardPage;
        private String tag;

        public String getAnchor() {
            return anchor;
        }

        public String getGuardETS() {
            return guardETS;
        }

        public String getGuardPage() {
            return guardPage;
        }

        public String getTag() {
            return tag;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public void setGuardETS(String guardETS) {
            this.guardETS = guardETS;
        }

        public void setGuardPage(String guardPage) {
            this.guardPage = guardPage;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

}
