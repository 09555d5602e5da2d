package com.galmeto.base.msg

import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt

/**
 * Counts the unread IM messages over all conversations and tells the registered listeners
 * whether there are any; recounts whenever new messages arrive (after init).
 */
class UnreadMsgHelper private constructor() {

    interface UnreadMsgListener {
        fun unreadCountUpdate(hasUnreadMsg: Boolean)
    }

    private val listeners = LinkedHashSet<UnreadMsgListener>()

    private val messageListener = TIMMessageListener {
        getUnreadMsgCount()
        false
    }

    fun init() {
        TIMManager.getInstance().removeMessageListener(messageListener)
        TIMManager.getInstance().addMessageListener(messageListener)
        getUnreadMsgCount()
    }

    fun registUnreadMsgListener(listener: UnreadMsgListener, isAdd: Boolean) {
        if (isAdd) listeners.add(listener) else listeners.remove(listener)
    }

    /**
     * Recounts and notifies; returns the number of unread messages.
     */
    fun getUnreadMsgCount(): Long {
        var count = 0L
        for (conversation in TIMManagerExt.getInstance().conversationList) {
            count += TIMConversationExt(conversation).unreadMessageNum
        }
        for (listener in listeners.toList()) {
            listener.unreadCountUpdate(count > 0)
        }
        return count
    }

    companion object {
        private val instance by lazy { UnreadMsgHelper() }

        fun getInstance(): UnreadMsgHelper = instance
    }
}
