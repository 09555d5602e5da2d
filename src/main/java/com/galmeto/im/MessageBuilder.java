/*
 * Builds one IM message from a list of ElemOption entries and sends it to a single conversation,
 * either as a normal message or as an online-only one. Options become elements in the order they
 * were added, and the SDK's result is passed to the caller's callback and then logged.
 */
package com.galmeto.im;

import androidx.annotation.NonNull;

import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息创建-建造者模式
 */
public class MessageBuilder {
    private TIMConversation conversation = null;
    private List<ElemOption> elemOptions = new ArrayList<>();

    /**
     * Looks the conversation up through the SDK, so the SDK must be initialised before this
     * constructor runs.
     */
    public MessageBuilder(TIMConversationType type, String peer) {
        this(TIMManager.getInstance().getConversation(type, peer));
    }

    public MessageBuilder(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public MessageBuilder addOption(@NonNull ElemOption elemOption) {
        this.elemOptions.add(elemOption);
        return this;
    }

    /**
     * Options whose build returns null are left out; if every option does, a message with no
     * elements is still handed to the SDK. With a null conversation nothing is sent and cb is
     * never called. cb itself may be null.
     */
    public void send(final TIMValueCallBack<TIMMessage> cb) {
        TIMMessage timMsg = new TIMMessage();
        for (ElemOption option : elemOptions) {
            TIMElem timElem = option.build();
            if (timElem != null) {
                timMsg.addElement(timElem);
            } else {
                continue;
            }
        }
        if (conversation != null)
            conversation.sendMessage(timMsg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    if (cb != null) {
                        cb.onError(i, s);
                    }
                    LogUtil.error("send msg error-->" + i + "---" + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (cb != null) {
                        cb.onSuccess(timMessage);
                    }
                    LogUtil.error("send msg onSuccess");
                }
            });
    }


    /**
     * Same assembly and null handling as send, but the message goes to sendOnlineMessage instead
     * of sendMessage.
     */
    public void sendOnline(final TIMValueCallBack<TIMMessage> cb) {
        TIMMessage timMsg = new TIMMessage();
        for (ElemOption option : elemOptions) {
            TIMElem timElem = option.build();
            if (timElem != null) {
                timMsg.addElement(timElem);
            } else {
                continue;
            }
        }
        if (conversation != null)
            conversation.sendOnlineMessage(timMsg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    if (cb != null) {
                        cb.onError(i, s);
                    }
                    LogUtil.error("send msg error-->" + i + "---" + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (cb != null) {
                        cb.onSuccess(timMessage);
                    }
                    LogUtil.error("send msg onSuccess");
                }
            });
    }
}
