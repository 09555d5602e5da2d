/*
 * Holds the data returned for starting a live broadcast: room id, push address, pull addresses,
 * level and tag fields, and coin values, all through plain getters and setters with no logic. It
 * implements Serializable, so an instance can be written out as a whole; every field here is a
 * String, a primitive or a List.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and copies serialized earlier will then fail to read back.
 */
public class StartLiveModel implements Serializable {

    private String gifShellValue; // 礼物送到碎银币转换
    private String game_type; //推流游戏类型
    /**
     * Stays 0 when never set, since it is a primitive int.
     */
    private int rid; //直播间id
    private String pushres; //推流地址
    private String onimg; //当前等级图片地址
    private String wapurl; //用户权限连接
    private String sixrank; //Android用户权限入口是否开放
    /**
     * The declared List type is not itself Serializable; serialization works only if the list
     * actually stored is, as an ArrayList is.
     */
    private List<String> steamurl;	//拉流地址数组
    /**
     * Kept as text rather than a number, so any arithmetic on it needs parsing first.
     */
    private String countGainCoins; //倒计时获取的币数
    private String guardtag;	//等级内容是否显示
    private String xanchor; //认证主播类型   0普通，1官方，2非公会，3非官方
    private String vip_level; //当前等级id
    private String adorable; //标签类型
    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    private long expireDoubleLevel; //如果是双倍等级的ID， 自动降级时间

    public String getAdorable() {
        return adorable;
    }

    public String getCountGainCoins() {
        return countGainCoins;
    }

    public long getExpireDoubleLevel() {
        return expireDoubleLevel;
    }

    public String getGame_type() {
        return game_type;
    }

    public String getGifShellValue() {
        return gifShellValue;
    }

    public String getGuardtag() {
        return guardtag;
    }

    public String getOnimg() {
        return onimg;
    }

    public String getPushres() {
        return pushres;
    }

    public int getRid() {
        return rid;
    }

    public String getSixrank() {
        return sixrank;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public String getVip_level() {
        return vip_level;
    }

    public String getWapurl() {
        return wapurl;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public void setCountGainCoins(String countGainCoins) {
        this.countGainCoins = countGainCoins;
    }

    public void setExpireDoubleLevel(long expireDoubleLevel) {
        this.expireDoubleLevel = expireDoubleLevel;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public void setGifShellValue(String gifShellValue) {
        this.gifShellValue = gifShellValue;
    }

    public void setGuardtag(String guardtag) {
        this.guardtag = guardtag;
    }

    public void setOnimg(String onimg) {
        this.onimg = onimg;
    }

    public void setPushres(String pushres) {
        this.pushres = pushres;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setSixrank(String sixrank) {
        this.sixrank = sixrank;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list show
     * through getSteamurl.
     */
    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }
}
