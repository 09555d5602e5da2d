/*
 * Turns Tencent IM conversations into ConversationItem rows for a conversation list, and formats
 * message times for display. loadLatestMessage fetches up to 20 messages through
 * TIMConversationExt and passes them to buildConversationItem. The listener gets that result, or
 * null on error. buildConversationItem takes the preview text from getMessageSummary and the draft
 * from getDraftText. Only a C2C conversation with a plain-text message, or the group whose id
 * matches GuildInfoManager, yields an item. formatMessageTime picks a pattern by how many calendar
 * days lie between the message and now.
 */
package com.galmeto.module.chat.ext

import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

import java.text.SimpleDateFormat
import java.util.Calendar

fun TIMConversation.loadLatestMessage(listener: TIMEXTConvert?) {
    val ext = TIMConversationExt(this)
    ext.getMessage(20, null, object : TIMValueCallBack<List<TIMMessage>> {
        override fun onError(i: Int, s: String?) {
            // The listener gets null both here and when buildConversationItem finds nothing to
            // show, so it cannot tell the two cases apart.
            listener?.onLoaded(null)
        }

        override fun onSuccess(msgs: List<TIMMessage>?) {
            listener?.onLoaded(buildConversationItem(msgs, this@loadLatestMessage, ext))
        }
    })
}

fun buildConversationItem(
    list: List<TIMMessage>?,
    timConversation: TIMConversation,
    timConversationExt: TIMConversationExt
):ConversationItem? {
    if (list == null || list.isEmpty()) {
        return null
    }
    when (timConversation.type) {
        TIMConversationType.C2C -> {
            val timMsgList = arrayListOf<TIMMessage>()
            // Each message is reduced to its summary and kept only if TextMessage.isPlainText
            // accepts it, so summaries of images and sounds are dropped.
            for (message in list) {
                val msgContent = getMessageSummary(message)
                val isTextMsg: Boolean = TextMessage.isPlainText(msgContent)
                if (isTextMsg) {
                    //只缓存文字类型
                    timMsgList.add(message)
                }
            }
            // When nothing qualifies, the conversation is marked read, the outcome is ignored, and
            // the code falls through to return null.
            if (timMsgList.isEmpty()) {
                //只有自定义消息、图片、语音不显示
                timConversationExt.setReadMessage(null, object : TIMCallBack {
                    override fun onError(i: Int, s: String?) {

                    }

                    override fun onSuccess() {

                    }
                })
            } else {
                // The first kept message, in the order the SDK returned them, gives the preview
                // text and time.
                val message = timMsgList[0]
                val item = ConversationItem()
                item.timConversation = timConversation
                item.peer = timConversation.peer
                item.hasDraft = timConversationExt.hasDraft()
                item.draftStr = timConversation.getDraftText()
                item.message = getMessageSummary(message)
                item.time = message.timestamp()
                LogUtil.debug("item.message---> " + item.message)
                return item
            }
        }

        TIMConversationType.Group -> {
            // Any other group returns null. Here list[0] is used unfiltered, so an image or sound
            // shows as its label.
            if (GuildInfoManager.getGroupId() == timConversation.peer) {
                val lastMessage = list[0]
                val messageStr = getMessageSummary(lastMessage)
                val item = ConversationItem()
                item.timConversation = timConversation
                item.peer = timConversation.peer
                item.hasDraft = timConversationExt.hasDraft()
                item.draftStr = timConversation.getDraftText()
                item.message = messageStr
                item.time = lastMessage.timestamp()
                return item
            }
        }
        else -> {}
    }
    return null
}

/**
 * 获取草稿内容
 */
fun TIMConversation.getDraftText(): String {
    val extConversation = TIMConversationExt(this)
    var draftStr = ""
    // With no draft or no user data the result stays "". Otherwise the bytes are decoded as UTF-8,
    // Kotlin's default for String(ByteArray).
    extConversation.draft?.userDefinedData?.let {
        draftStr = String(it)
    }
    return draftStr
}

/**
 * 获取会话列表中显示的消息摘要
 */
private fun getMessageSummary(msg: TIMMessage): String {
    // Only the first element is looked at, and a message with no elements gets an empty summary.
    if (msg.elementCount <= 0) {
        return ""
    }
    val element = msg.getElement(0)
    val elementType = element.type
    // Other element types go through MessageReceiver.parseMessage, and a null result or null
    // content becomes "".
    return when (elementType) {
        TIMElemType.Sound -> AppCache.getContext().getString(R.string.audio)
        TIMElemType.Image -> AppCache.getContext().getString(R.string.chat_picture)
        else -> MessageReceiver.parseMessage(msg)?.convShowContent ?: ""
    }
}

fun formatMsgTime(msgTime: Long): String = formatMessageTime(msgTime)

/**
 * 格式化时间格式
 */
fun formatMessageTime(msgTime: Long): String {
    var formatTime: SimpleDateFormat? = null

    //取消息时间和当前时间的时间
    val messageCalendar = Calendar.getInstance()
    messageCalendar.timeInMillis = msgTime
    val currCalendar = Calendar.getInstance()
    val messageYear = messageCalendar[Calendar.YEAR]
    val messageDay = messageCalendar[Calendar.DAY_OF_YEAR]
    val currYear = currCalendar[Calendar.YEAR]
    val currDay = currCalendar[Calendar.DAY_OF_YEAR]

    messageCalendar.clear()
    currCalendar.clear()
    var type = -1
    // A different year, including a message from Dec 31 viewed on Jan 1, leaves type -1 and gives
    // the full date. For example, message day 100 and current day 101 give type 1, so "yesterday"
    // plus HH:mm. A negative dayCount (a future time in the same year) also falls to the full-date
    // branch.
    if (currYear - messageYear == 0) {
        val dayCount = currDay - messageDay
        type = if (dayCount > 1) 2 else dayCount
    }
    when (type) {
        0 -> {
            // SimpleDateFormat uses the default locale and time zone, and format accepts the Long
            // because DateFormat.format takes any Number as epoch milliseconds.
            formatTime = java.text.SimpleDateFormat("HH:mm")
            return formatTime.format(msgTime);
        }
        1 -> {
            formatTime = java.text.SimpleDateFormat("HH:mm")
            return AppCache.getContext().getString(R.string.yesterday_chat) + formatTime.format(msgTime)
        }
        2 -> {
            val formatTime1 = java.text.SimpleDateFormat("MM/dd HH:mm")
            return formatTime1.format(msgTime)
        }
        else -> {
            val formatTime2 = java.text.SimpleDateFormat("yyyy/MM/dd HH:mm")
            return formatTime2.format(msgTime)
        }
    }
}
