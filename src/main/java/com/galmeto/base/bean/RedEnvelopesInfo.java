/*
 * Keeps the details of one group red envelope as six strings with plain accessors. It implements
 * Serializable so a whole object can be passed where Java serialization is used, and since every
 * field is a String it needs no extra work to serialize.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * A red envelope sent to a group chat.
 */
public class RedEnvelopesInfo implements Serializable {
    private String avatar;
    private String nickname;
    private String sendWord;
    /**
     * groupId and groupRedId are separate strings; nothing here links them or checks that either
     * is set.
     */
    private String groupId;
    private String groupRedId;
    private String sender;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupRedId() {
        return groupRedId;
    }

    public void setGroupRedId(String groupRedId) {
        this.groupRedId = groupRedId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
