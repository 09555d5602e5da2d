package com.galmeto.module.chat.bean;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * One row of the conversation list: the IM conversation, its summary (last message or draft, time),
 * the peer's name once known, and the pin state (0 none, 1 pinned, 2 the anchor's conversation).
 * Two items are the same row when they have the same peer.
 */
public class ConversationItem {
    public TIMConversation timConversation;
    public TIMConversationExt timConversationExt;
    public String peer;
    public int topType;
    public boolean hasDraft;
    public String draftStr;
    public String message;
    public long time;
    public String userName;
    public String avatar;

    public TIMConversationType getConvType() {
        return timConversation == null ? null : timConversation.getType();
    }

    private TIMConversationExt getExt() {
        if (timConversationExt == null && timConversation != null) {
            timConversationExt = new TIMConversationExt(timConversation);
        }
        return timConversationExt;
    }

    public long getUnreadMessageNum() {
        return getExt() == null ? 0 : getExt().getUnreadMessageNum();
    }

    public void setReadMessage() {
        if (getExt() != null) {
            getExt().setReadMessage(null, null);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConversationItem)) return false;
        String other = ((ConversationItem) o).peer;
        return peer == null ? other == null : peer.equals(other);
    }

    @Override
    public int hashCode() {
        return peer == null ? 0 : peer.hashCode();
    }
}
