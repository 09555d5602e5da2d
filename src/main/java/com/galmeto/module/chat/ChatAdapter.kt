/*
 * A RecyclerView adapter for chat messages that chooses a row type per message through
 * MsgViewHolderFactory and tracks which messages show a time header. At construction each view
 * holder class gets a type number starting at 1, all sharing one item layout, and
 * getDefItemViewType maps each message back through its holder class. Time visibility lives in
 * msgIdSet, keyed by SDK message id. addMessages walks items against an anchor and shows a time
 * once the gap from that anchor reaches five minutes. removeMessage hands a removed message's
 * header to a neighbour, and timeAnchorMessage carries the anchor between calls.
 */
package com.galmeto.module.chat

import android.view.View
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.galmeto.module.chat.vh.MsgViewHolderFactory

class ChatAdapter constructor() :
    BaseMsgMultiTypeAdapter(ArrayList<IMMessage<*>>()) {
    var tag: String? = null
    var eventListener: ViewHolderEventListener? = null

    private var timeAnchorMessage: IMMessage<*>? = null
    /**
     * Five minutes, or 300,000 ms, compared with gaps built from SDK timestamps scaled to
     * milliseconds.
     */
    private val timeGapMillis = 5 * 60 * 1000L;
    /**
     * Maps each holder class to its view type number; filled once in init.
     */
    private var holder2ViewType: HashMap<Class<out MsgViewHolderBase<*>>, Int> = HashMap()

    // 显示时间记录去重
    private var msgIdSet: MutableSet<String> = HashSet()

    interface ViewHolderEventListener {
        fun onMessageClick(message: IMMessage<*>)
        fun onMessageLongClick(view: View, holder: MsgViewHolderBase<*>, message: IMMessage<*>): Boolean
    }

    init {
        // 初始化消息数据
        val holders = MsgViewHolderFactory.getViewHolderTypes()
        // i is incremented before use, so three holder classes get types 1, 2 and 3.
        var i = 0
        for (holder in holders) {
            i++
            registerViewHolder(i, R.layout.chat_message_item, holder)
            holder2ViewType[holder] = i
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        val message = getItem(position)
        // The !! throws if the factory returns a class that getViewHolderTypes did not list at
        // construction.
        return holder2ViewType[MsgViewHolderFactory.getViewHolderClass(message)]!!
    }

    fun clearData() {
        mData.clear()
    }

    fun removeMessage(message: IMMessage<*>, refresh: Boolean) {
        // Linear search by isTheSame. In a list of 3, a match at index 2 gives 2; with no match,
        // removedIndex ends past the last item.
        var removedIndex = 0
        for (msg in data) {
            if (msg.isTheSame(message))
                break
            removedIndex++
        }
        if (removedIndex < dataSize) {
            remove(removedIndex)
            if (refresh) {
                // Runs after the removal, so dataSize and the indexes used in updateTimeHeader
                // already reflect the shorter list.
                updateTimeHeader(message, removedIndex)
            }
        }
    }

    val lastPosition: Int
        get() = headerLayoutCount + mData.size - 1

    private fun updateTimeHeader(imMessage: IMMessage<*>, removedIndex: Int) {
        if (isTimeShown(imMessage)) {//如果一个消息需要显示时间，把它的显示时间转换成下一个（上一个）消息
            setTimeVisible(imMessage, false)//并且去除这个消息的显示时间

            if (dataSize > 0) {
                val newMsg: IMMessage<*>
                // After a removal, removedIndex equals dataSize only when the last message went,
                // so the previous one inherits the header; otherwise the message that slid into
                // its place does. Removing index 4 of 5 leaves 4 items and picks index 3.
                if (removedIndex == dataSize) {
                    newMsg = getItem(removedIndex - 1)!!
                } else {
                    newMsg = getItem(removedIndex)!!
                }
                if (isTimeNode(newMsg)) {
                    setTimeVisible(newMsg, false)
                    if (timeAnchorMessage != null && timeAnchorMessage!!.isTheSame(imMessage)) {
                        timeAnchorMessage = null
                        var i = dataSize - 1
                        while (i >= 0) {
                            val iMessage = getItem(i)!!
                            if (isTimeShown(iMessage)) {
                                timeAnchorMessage = iMessage
                                break
                            }
                            i--
                        }
                    }
                } else {
                    setTimeVisible(newMsg, true)
                    // The neighbour becomes the anchor when there is none or when the removed
                    // message was the anchor.
                    if (timeAnchorMessage == null || timeAnchorMessage!!.isTheSame(imMessage)) {
                        timeAnchorMessage = newMsg
                    }
                }
            } else {
                timeAnchorMessage = null
            }
        }
    }

    fun isTimeShown(message: IMMessage<*>): Boolean {
        return msgIdSet.contains(message.timMessage.msgId)
    }

    // 判断输入的类型是否需要显示时间的限制
    private fun isTimeNode(item: IMMessage<*>): Boolean {
        return false
    }

    private fun setTimeVisible(item: IMMessage<*>, isShown: Boolean) {
        if (isShown) {
            msgIdSet.add(item.timMessage.msgId)
        } else {
            msgIdSet.remove(item.timMessage.msgId)
        }
    }

    private fun checkTimeVisible(item: IMMessage<*>, pre: IMMessage<*>?): Boolean {
        //判断其是否是时间节点消息
        var isUpdate = false
        if (isTimeNode(item)) {
            setTimeVisible(item, false)
        } else {
            if (pre == null) setTimeVisible(item, true)
            else {
                // Timestamps are scaled by 1000 so the gap is in the same unit as timeGapMillis.
                val anchorTime = pre.timMessage.timestamp() * 1000L
                val updateTime = item.timMessage.timestamp() * 1000L
                // An equal timestamp shows the time and moves timeAnchorMessage here. A smaller
                // gap, including a negative one, hides the time and returns false. A gap of five
                // minutes or more shows it: with the anchor at 100 s, 350 s gives 250,000 ms and
                // is hidden, while 400 s gives 300,000 ms and is shown.
                if (updateTime - anchorTime == 0L) {
                    setTimeVisible(item, true)
                    timeAnchorMessage = item
                } else if (updateTime - anchorTime < timeGapMillis) {
                    setTimeVisible(item, false)
                    return false
                } else {
                    setTimeVisible(item, true)
                }
            }
            isUpdate = true
        }
        return isUpdate
    }

    fun addMessages(items: List<IMMessage<*>>, isReset: Boolean, isRememberLast: Boolean) {
        // A reset starts with no anchor, so the first item shows its time; otherwise the chain
        // continues from the remembered anchor.
        var anchorMessage: IMMessage<*>? = if (isReset) null else timeAnchorMessage
        items.forEach {
            // The anchor advances only to items whose time became visible, so messages within five
            // minutes of the last shown time stay hidden.
            if (checkTimeVisible(it, anchorMessage)) {
                anchorMessage = it
            }
        }
        // Without isRememberLast the computed anchor is dropped, and timeAnchorMessage changes
        // only where checkTimeVisible set it on an equal timestamp.
        if (isRememberLast)
            timeAnchorMessage = anchorMessage
    }
}
