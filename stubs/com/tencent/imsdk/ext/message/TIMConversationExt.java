/* Stand-in for the Tencent IM SDK's TIMConversationExt (not served here): history, read marks, unread count and draft of a conversation. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * Every method forwards unchanged to the TIMConversation given at construction; this class keeps
 * no state of its own.
 */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        conversation.getMessage(count, last, cb);
    }

    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        conversation.setReadMessage(msg, cb);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    public TIMMessage getLastMsg() {
        return conversation.getLastMsg();
    }

    public boolean hasDraft() {
        return conversation.hasDraft();
    }

    public TIMMessageDraft getDraft() {
        return conversation.getDraft();
    }

    public void setDraft(TIMMessageDraft draft) {
        conversation.setDraft(draft);
    }
}
