package com.galmeto.module.chat.ext

import com.galmeto.module.chat.bean.ConversationItem

/**
 * Receives the conversation row built from a conversation's latest messages (null when there is
 * nothing to list).
 */
interface TIMEXTConvert {
    fun onConvert(item: ConversationItem?)

    fun onLoaded(item: ConversationItem?) = onConvert(item)
}
