/*
 * Holds one channel message's text with the sender's uid and user details.
 */
package com.quararen.peiliao.mode;

import com.galmeto.base.bean.ChatUserDetail;

/**
 * 消息体
 */
public class ChannelMsgLine {
    public String text;
    public String senderUid;
    public ChatUserDetail senderInfo;

}
