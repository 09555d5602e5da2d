/*
 * Carries a channel text message with the sender's uid and nickname, and can turn itself into
 * JSON.
 */
package com.quararen.peiliao.mode;

import com.quararen.json.JsonUtil;

public class ChannelTextMsgBeen {
    private String channelMsg;
    private String uid;
    private String nickName;

    public ChannelTextMsgBeen(String channelMsg, String uid, String nickName) {
        this.channelMsg = channelMsg;
        this.uid = uid;
        this.nickName = nickName;
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUid() {
        return uid;
    }

    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String toJsonString(){
        // Passes the whole object to JsonUtil.toJson, so every field, null ones included as
        // JsonUtil handles them, is part of the output.
        return JsonUtil.toJson(this);
    }

    /**
     * Leaves uid and nickName null.
     */
    public ChannelTextMsgBeen(String channelMsg) {
        this.channelMsg = channelMsg;
    }

    public ChannelTextMsgBeen() {
    }
}
