/*
 * Holds three RedpackItemView slots and a pending queue of packets for when all three slots are
 * busy. showOrQueue puts a packet in the first free slot, checking slots 1, 2 and 3 in that order.
 * If every slot is busy, the packet is queued while fewer than three are waiting; otherwise it is
 * dropped. Whenever an item reports onCountDownFinished, the head of the queue is taken into the
 * freed slot. When an open succeeds, a message with the coin amount and the peer's nickname goes
 * to messageCallback.
 */
package com.galmeto.live.room.redpack

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.quararen.logger.LogUtil
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.helper.UserInfoCache
import com.galmeto.live.R

import java.util.concurrent.ConcurrentLinkedQueue

class RedpackView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    var hostContext: Context = mContext

    private val rootView: View = View.inflate(mContext, R.layout.liveroom_redpack_view, this)

    private val itemview1: RedpackItemView = rootView.findViewById(R.id.redpack01)

    private val itemview2: RedpackItemView = rootView.findViewById(R.id.redpack02)

    private val itemview3: RedpackItemView = rootView.findViewById(R.id.redpack03)

    /**
     * The callback receives the peer uid and the finished message text.
     */
    private var messageCallback: ((String,String)->Unit)? = null

    fun setMessageCallback(callback: ((String,String)->Unit)?) {
        messageCallback = callback
    }

    private val maxQueueSize = 3

    /**
     * This queue only holds packets waiting for a slot; packets shown in a slot are not in it.
     */
    private val pendingQueue = ConcurrentLinkedQueue<RedpacketModel>()

    /**
     * onOpen回调
     */
    private val eventCallback = object : RedpackItemView.EventCallback {
        override fun openSuccess(peerUid: String, result: RoomRedpackOpenResult) {
            // The message is sent only after the peer's user info loads, and only when the coin
            // amount is above zero; the nickname is added in quotes after the formatted text.
            UserInfoCache.getInstance().getUserinfo(peerUid,object : Callback<UinfoModelWrap> {
                override fun onResult(t: UinfoModelWrap?) {
                    t?.run {
                        if (result.coin.toInt() > 0) {
                            messageCallback?.invoke(peerUid,
                                String.format(context.getString(R.string.str_open_packet),result.coin )+"\""+getNickname()+"\"")
                        }
                    }
                }
            })

        }

        override fun onCountDownFinished(view: RedpackItemView) {
            // Items clear their showing flag before calling this, so a slot is free for the polled
            // packet.
            showNextFromQueue()
        }

        override fun onCountDownError(view: RedpackItemView) {
        }
    }

    init {
        orientation = VERTICAL
    }

    fun clearAll() {
        // Items reset this way do not notify, so the queue is emptied here as well rather than
        // drained into the slots.
        itemview1.reset()
        itemview2.reset()
        itemview3.reset()
        pendingQueue.clear()
    }

    /**
     * 队列已满，无法继续添加
     */
    fun isQueueFull(): Boolean = pendingQueue.size >= maxQueueSize

    /**
     * 判断 item,如果均正在显示，加入缓存池中；
     * 如果有空余的item,显示其中之一
     */
    fun showOrQueue(redpackModel: RedpacketModel?): View? {
        // Example: with all three slots busy and two packets waiting, a new packet is queued,
        // making three; the next one is dropped. The return value is the slot used, or null when
        // the packet was queued, dropped or null.
        redpackModel?.let {
            when {
                !itemview1.isShowing() || !itemview2.isShowing() || !itemview3.isShowing() -> when {
                    !itemview1.isShowing() -> {
                        showInItem(redpackModel, itemview1)
                        return itemview1
                    }
                    !itemview2.isShowing() -> {
                        showInItem(redpackModel, itemview2)
                        return itemview2
                    }
                    else -> {
                        showInItem(redpackModel, itemview3)
                        return itemview3
                    }
                }
                isQueueFull() -> LogUtil.error("queue is full, will be drop")
                else -> {
                    LogUtil.error("queue is not full, will be add to cache")
                    pendingQueue.add(redpackModel)
                }
            }
        }
        return null
    }

    private fun showInItem(redpackModel: RedpacketModel, item: RedpackItemView) {
        item.bindRedpacket(redpackModel, eventCallback)
    }

    /**
     * 显示下一个红包
     */
    private fun showNextFromQueue() {
        if (pendingQueue.isEmpty()) {
            LogUtil.error("optNext cache isEmpty")
            return
        }
        LogUtil.error("optNext start")
        // poll removes the head; showOrQueue ignores the null that poll returns if the queue is
        // emptied first.
        showOrQueue(pendingQueue.poll())
    }


}
