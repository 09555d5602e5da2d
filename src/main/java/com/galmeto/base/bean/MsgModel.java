/*
 * Holds one serializable chat-room message with the sender's display data. Every field is public
 * and starts as "", false or 0, so anything a caller never sets reads as empty rather than null.
 * Four constructors take a UserInfo, copy different subsets of fields, and turn its isManager()
 * result into one of two fixed label strings in isManagerStr. The two fill overloads instead
 * overwrite an existing instance and take vipLevel from the logged-in user through
 * UserInfoManager. The getters and setters only mirror the public fields, so code may use either
 * route.
 */
package com.galmeto.base.bean;

import com.galmeto.base.helper.UserInfoManager;

import java.io.Serializable;

public class MsgModel implements Serializable {
    /**
     * Set by every constructor except the no-argument one, and by both fill overloads. It is kept
     * apart from vipLevel, which gets the separate userLevel argument.
     */
    public String level = "";
    public String vip_2 = "";
    public String onuse_2 = "";
    public String normal_Msg = "";
    public String n_loveMsg = "";
    /**
     * Nothing in this class writes diceNum except its setter, so it stays "" unless a caller sets
     * it.
     */
    public String diceNum = "";
    /**
     * Written only by fill and by its setter; the constructors leave it "".
     */
    public String enterRoom = "";
    /**
     * n_SendUid and n_Followuid are written only through their setters.
     */
    public String n_SendUid = "";
    public String n_Followuid = "";
    /**
     * Holds a text label instead of a boolean, so readers compare it against the two strings
     * written by the UserInfo constructors. It stays "" after the two-argument constructor or
     * fill.
     */
    public String isManagerStr = "";
    /**
     * giftName and giftUrl are filled only by the constructor that has giftName and giftUrl
     * parameters, besides their setters.
     */
    public String giftName = "";
    public String giftUrl = "";
    public String uid = "";
    public String honuor = "";
    /**
     * Changed only by the overloads that take an isMember argument and by setIsMember; all other
     * paths leave it false.
     */
    public boolean isMember = false;
    public String guardName = "";
    public String adorable = "";//多光环ID
    //悄悄话
    public String whisper_cmd = "";
    /**
     * Only the fifteen-argument constructor sets whisper_cmd, whisperToId, sendToName and
     * atString; otherwise they are written through setters.
     */
    public String whisperToId = "";
    public String sendToName = "";
    public String atString = "";

    public String getAdorable() {
        return adorable;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getWhisper_cmd() {
        return whisper_cmd;
    }

    public void setWhisper_cmd(String whisper_cmd) {
        this.whisper_cmd = whisper_cmd;
    }

    public String getWhisperToId() {
        return whisperToId;
    }

    public void setWhisperToId(String whisperToId) {
        this.whisperToId = whisperToId;
    }

    public String getSendToName() {
        return sendToName;
    }

    public void setSendToName(String sendToName) {
        this.sendToName = sendToName;
    }

    public String getAtString() {
        return atString;
    }

    public void setAtString(String atString) {
        this.atString = atString;
    }

    /**
     * Constructors copy this from their userLevel argument, while fill always reads it from the
     * logged-in user instead.
     */
    public String vipLevel = "";

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public boolean getIsMember() {
        return isMember;
    }

    /**
     * Set by the constructors that take an isAgent argument and by both fill overloads. The gift
     * constructor and the two-argument one leave it false.
     */
    public boolean isAgent = false;

    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public String getHonuor() {
        return honuor;
    }

    public void setHonuor(String honuor) {
        this.honuor = honuor;
    }

    public String getDiceNum() {
        return diceNum;
    }

    public void setDiceNum(String diceNum) {
        this.diceNum = diceNum;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    /**
     * An int despite the is-prefix. No constructor or fill sets it, so it is 0 until setVipEffects
     * is called.
     */
    public int isVipEffects = 0;

    /**
     * Returns the int field, not a boolean, so callers compare the number themselves.
     */
    public int isVipEffects() {
        return isVipEffects;
    }

    public void setVipEffects(int vipEffects) {
        isVipEffects = vipEffects;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVip_2() {
        return vip_2;
    }

    public void setVip_2(String vip_2) {
        this.vip_2 = vip_2;
    }

    public String getOnuse_2() {
        return onuse_2;
    }

    public void setOnuse_2(String onuse_2) {
        this.onuse_2 = onuse_2;
    }

    public String getIsManagerStr() {
        return isManagerStr;
    }

    public void setIsManagerStr(String isManagerStr) {
        this.isManagerStr = isManagerStr;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getNormal_Msg() {
        return normal_Msg;
    }

    public void setNormal_Msg(String normal_Msg) {
        this.normal_Msg = normal_Msg;
    }

    public String getN_loveMsg() {
        return n_loveMsg;
    }

    public void setN_loveMsg(String n_loveMsg) {
        this.n_loveMsg = n_loveMsg;
    }

    public String getEnterRoom() {
        return enterRoom;
    }

    public void setEnterRoom(String enterRoom) {
        this.enterRoom = enterRoom;
    }

    public String getN_SendUid() {
        return n_SendUid;
    }

    public void setN_SendUid(String n_SendUid) {
        this.n_SendUid = n_SendUid;
    }

    public String getN_Followuid() {
        return n_Followuid;
    }

    public void setN_Followuid(String n_Followuid) {
        this.n_Followuid = n_Followuid;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public MsgModel() {
    }

    /**
     * Sets only level and the message text. Every other field keeps its default "", false or 0,
     * and isManagerStr stays "".
     */
    public MsgModel(String level, String normal_Msg) {
        this.level = level;
        this.normal_Msg = normal_Msg;
    }

    // 普通信息
    public MsgModel(String level, String userLevel, String normal_Msg, UserInfo isManager, String uid, String vip_2, String onuse_2, String adorable, String guardName, boolean isAgent) {
        // The userLevel argument lands in vipLevel, while level takes the first argument.
        this.level = level;
        this.vipLevel = userLevel;
        this.normal_Msg = normal_Msg;
        //用于是否显示超管
        if (isManager.isManager()) {
            this.isManagerStr = "是超管";
        } else {
            this.isManagerStr = "不是超管";
        }
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.guardName = guardName;
        // Unlike the next overload, this one takes no isMember, so that flag stays false.
        this.isAgent = isAgent;
    }

    // 普通信息
    public MsgModel(String level, String userLevel, String normal_Msg, UserInfo isManager, String uid, String vip_2, String onuse_2, String adorable, String guardName, boolean isMember, boolean isAgent) {
        this.level = level;
        this.vipLevel = userLevel;
        this.normal_Msg = normal_Msg;
        //用于是否显示超管
        if (isManager.isManager()) {
            this.isManagerStr = "是超管";
        } else {
            this.isManagerStr = "不是超管";
        }
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.guardName = guardName;
        this.isMember = isMember;
        this.isAgent = isAgent;
    }

    /**
     * The only constructor that fills the whisper and @ fields together with the membership and
     * agent flags.
     */
    public MsgModel(String level, String userLevel, String normal_Msg, UserInfo isManager, String uid, String vip_2, String onuse_2, String adorable, String guardName, String whisper_cmd, String whisperToId, String sendToName, String atString, boolean isMember, boolean isAgent) {
        this.level = level;
        this.vipLevel = userLevel;
        this.normal_Msg = normal_Msg;
        //用于是否显示超管
        if (isManager.isManager()) {
            this.isManagerStr = "是超管";
        } else {
            this.isManagerStr = "不是超管";
        }
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.guardName = guardName;
        this.whisper_cmd = whisper_cmd;
        this.whisperToId = whisperToId;
        this.sendToName = sendToName;
        this.atString = atString;
        this.isMember = isMember;
        this.isAgent = isAgent;
    }

    /**
     * Gift message constructor: it sets giftName and giftUrl but neither isMember nor isAgent,
     * which stay false.
     */
    public MsgModel(String level, String userLevel, String normal_Msg, UserInfo isManager, String uid, String vip_2, String onuse_2, String adorable, String giftName, String giftUrl, String guardName) {
        this.level = level;
        this.vipLevel = userLevel;
        this.normal_Msg = normal_Msg;
        //用于是否显示超管
        if (isManager.isManager()) {
            this.isManagerStr = "是超管";
        } else {
            this.isManagerStr = "不是超管";
        }
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.giftName = giftName;
        this.giftUrl = giftUrl;
        this.guardName = guardName;
    }

    /**
     * Overwrites fields on an existing instance and leaves isMember and the gift and whisper
     * fields untouched.
     */
    public void fill(String level, String normal_Msg, String enterRoom, String uid, String vip_2, String onuse_2, String adorable, String n_loveMsg, String guardName, boolean isAgent) {
        this.level = level;
        // Reads the logged-in user's VIP level at call time, so getUserInfo() and getVip() must be
        // non-null. The level argument is stored separately in level.
        this.vipLevel = UserInfoManager.INSTANCE.getUserInfo().getVip().getLevel();
        this.normal_Msg = normal_Msg;
        this.enterRoom = enterRoom;
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.n_loveMsg = n_loveMsg;
        this.guardName = guardName;
        this.isAgent = isAgent;
    }

    /**
     * Same as the previous fill, plus it overwrites isMember.
     */
    public void fill(String level, String normal_Msg, String enterRoom, String uid, String vip_2, String onuse_2, String adorable, String n_loveMsg, String guardName, boolean isMember, boolean isAgent) {
        this.level = level;
        this.vipLevel = UserInfoManager.INSTANCE.getUserInfo().getVip().getLevel();
        this.normal_Msg = normal_Msg;
        this.enterRoom = enterRoom;
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.n_loveMsg = n_loveMsg;
        this.guardName = guardName;
        this.isMember = isMember;
        this.isAgent = isAgent;
    }
}
