/*
 * Value object for one danmaku line, with public fields and matching getters and setters. It can
 * be copied field by field, or filled in one call from a UserInfo, a message text and a type.
 */
package com.galmeto.danmaku.model;

import com.galmeto.base.bean.UserInfo;

import java.io.Serializable;

/**
 * One full-site danmaku line; sent as the body of room message 258 and shown by DanmakuChannel.
 * type 0: sent in this room, 1: site-wide broadcast.
 */
public class DanmakuEntity implements Serializable {
    public String headPic;
    public String msg;
    public String userId;
    public String level;
    public String nickName;
    public int type;

    public DanmakuEntity() {
    }

    /**
     * Copies all six fields; five are immutable Strings and one is an int, so later setter calls
     * on either object leave the other unchanged.
     */
    public DanmakuEntity(DanmakuEntity other) {
        this.headPic = other.headPic;
        this.msg = other.msg;
        this.userId = other.userId;
        this.level = other.level;
        this.nickName = other.nickName;
        this.type = other.type;
    }

    /**
     * Fills this instance in place and returns this, so it chains after new DanmakuEntity().
     * Despite its capitalised name it is an ordinary method, not a constructor, and userInfo must
     * be non-null.
     */
    public DanmakuEntity Danmaku(UserInfo userInfo, String msg, int type) {
        setHeadPic(userInfo.getAvatar());
        setMsg(msg);
        setUserId(userInfo.getUid());
        // The level is stored as text, e.g. 12 becomes "12".
        setLevel(String.valueOf(userInfo.getLevel()));
        setNickName(userInfo.getNickname());
        setType(type);
        return this;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
