package com.galmeto.base.msg

import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Unread one-to-one messages: counted over the conversation list after each new private message
 * (from init on) or on request, and reported to the listeners as "some are waiting" or not.
 */
class UnreadMsgHelper private constructor() {
    interface UnreadMsgListener {
        fun unreadCountUpdate(hasUnreadMsg: Boolean)
    }

    private val listeners = CopyOnWriteArraySet<UnreadMsgListener>()

    private val privateListener = object : MessageReceiver.C2CPrivateListener {
        override fun receivePrivateMsg(message: IMMessage<*>?) {
            getUnreadMsgCount()
        }
    }

    fun init() {
        MessageReceiver.getInstance().addC2CPrivateListener(privateListener)
        getUnreadMsgCount()
    }

    fun registUnreadMsgListener(listener: UnreadMsgListener, add: Boolean) {
        if (add) listeners.add(listener) else listeners.remove(listener)
    }

    fun getUnreadMsgCount() {
        var count = 0L
        TIMManagerExt.getInstance().conversationList
            .filter { it.type == TIMConversationType.C2C }
            .forEach { count += TIMConversationExt(it).unreadMessageNum }
        listeners.forEach { it.unreadCountUpdate(count > 0) }
    }

    companion object {
        private val INSTANCE = UnreadMsgHelper()

        fun getInstance(): UnreadMsgHelper = INSTANCE
    }
}
