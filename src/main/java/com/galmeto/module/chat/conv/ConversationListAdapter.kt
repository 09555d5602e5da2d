/*
 * Shows conversation rows in a fixed order and fills each one from its ConversationItem.
 * setNewData and sortAndRefresh sort the backing list with the same comparator before the list is
 * redrawn. When an item lacks a userName but has a peer, convert fetches the peer's profile and
 * stores the nickname and face URL in the item. It then redraws that row once the item is found in
 * the list again.
 */
package com.galmeto.module.chat.conv

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.im.TCUserInfoMgr
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.formatMessageTime
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack

/**
 * Private conversations: the peer's avatar and name, the last message (or the draft), its time and
 * the unread count. The anchor's conversation comes first, then pinned ones, then the newest.
 */
class ConversationListAdapter : BaseQuickAdapter<ConversationItem, BaseViewHolder>(R.layout.chat_conversation_item, ArrayList()) {

    /**
     * Higher topType comes first, and ties go to the newer time. For example, topType 1 at time
     * 100 precedes topType 0 at time 200, and topType 0 items at times 200 and 100 stay in that
     * order.
     */
    private val order = Comparator<ConversationItem> { a, b ->
        if (a.topType != b.topType) b.topType - a.topType else b.time.compareTo(a.time)
    }

    override fun setNewData(data: List<ConversationItem>?) {
        (data as? MutableList<ConversationItem>)?.sortWith(order)
        super.setNewData(data)
    }

    fun sortAndRefresh() {
        data.sortWith(order)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ConversationItem) {
        helper.setText(R.id.nameTv, item.userName ?: item.peer)
        helper.setText(R.id.messageTv, if (item.hasDraft) mContext.getString(R.string.chat_draft, item.draftStr) else item.message)
        // time is in seconds, so it is scaled to milliseconds here; a time of 0 or less leaves the
        // label blank.
        helper.setText(R.id.timeTv, if (item.time > 0) formatMessageTime(item.time * 1000L) else "")
        val unread = item.unreadMessageNum
        // For example, a count of 150 shows "99+", and a count of 0 hides the label.
        helper.setText(R.id.unreadTv, if (unread > 99) "99+" else unread.toString())
        helper.setGone(R.id.unreadTv, unread > 0)
        helper.itemView.setBackgroundResource(if (item.topType != 0) R.color.chat_conversation_top_bg else android.R.color.transparent)
        showAvatar(helper.getView(R.id.avatarIv), item.avatar)
        if (item.userName == null && item.peer != null) {
            TCUserInfoMgr.getUserProfile(item.peer, object : TIMValueCallBack<TIMUserProfile> {
                override fun onError(code: Int, desc: String?) {}

                override fun onSuccess(profile: TIMUserProfile) {
                    item.userName = profile.nickName
                    item.avatar = profile.faceUrl
                    // The holder may have been recycled for another row by then, so the row is
                    // found by the item's place in data and skipped when the item is gone.
                    helper.itemView.post {
                        val position = data.indexOf(item)
                        if (position >= 0) refreshNotifyItemChanged(position)
                    }
                }
            })
        }
    }

    private fun showAvatar(view: View, url: String?) {
        Glide.with(view.context).load(url)
            .apply(RequestOptions().circleCrop().placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small))
            .into(view as ImageView)
    }
}
