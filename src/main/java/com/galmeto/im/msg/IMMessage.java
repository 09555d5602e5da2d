package com.galmeto.im.msg;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * The app's view of one IM message: the SDK message and its first element, read by the subclass.
 * Local messages are built with the no-argument constructor, received ones from the SDK message
 * and then parseFrom().
 */
public abstract class IMMessage<E extends TIMElem> {
    protected E timElem;
    protected TIMMessage timMessage;

    public IMMessage() {
        timMessage = new TIMMessage();
    }

    public IMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /**
     * Reads the first element; a message without elements is returned unread.
     */
    @SuppressWarnings("unchecked")
    public IMMessage parseFrom() {
        if (timMessage != null && timMessage.getElementCount() > 0) {
            timElem = (E) timMessage.getElement(0);
            parseIMMessage(timElem);
        }
        return this;
    }

    protected abstract void parseIMMessage(E element);

    /** The line shown for the message in the conversation list. */
    public abstract String getConvShowContent();

    public abstract void save();

    /** The SDK message to send. */
    public abstract TIMMessage buildTimMsg();

    public TIMConversationType getConvType() {
        TIMConversation conversation = timMessage == null ? null : timMessage.getConversation();
        return conversation == null ? TIMConversationType.Invalid : conversation.getType();
    }

    public TIMElemType getMsgType() {
        return timElem == null ? TIMElemType.Invalid : timElem.getType();
    }

    public E getTimElem() {
        return timElem;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public String getSender() {
        return timMessage.getSender();
    }

    public String getUserId() {
        return getSender();
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public TIMMessageStatus getSendStatus() {
        return timMessage.status();
    }

    public boolean isTheSame(IMMessage other) {
        return other != null && other.timMessage != null && timMessage.getMsgId().equals(other.timMessage.getMsgId());
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        timMessage.getSenderProfile(callBack);
    }

    /** Marks the conversation read up to this message. */
    public void setRead() {
        TIMConversation conversation = timMessage.getConversation();
        if (conversation != null) {
            conversation.setReadMessage(timMessage, null);
        }
    }

    /** Deletes the message from the conversation's stored history; false when it was not stored. */
    public boolean remove() {
        return timMessage.remove();
    }

    /** The text copied from the message. */
    public String getSystemText() {
        return getConvShowContent();
    }
}
