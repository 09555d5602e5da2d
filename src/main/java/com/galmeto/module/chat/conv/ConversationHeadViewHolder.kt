/*
 * Binds a header view with two rows, both hidden until bound. bindOfficialNotice shows the notice
 * title, time and unread count, and bindConversationItem keeps the item as guildItem and shows its
 * name, last message, time and unread count. Each tap hides its row's unread badge: the notice tap
 * then calls the listener from setNoticeClickListener if one is set, and the guild tap opens the
 * group chat with the kept peer. The listener registered with GuildInfoManager in init hides the
 * guild row whenever the guild group id no longer matches the kept peer. unregisterListeners
 * passes that same listener back with false.
 */
package com.galmeto.module.chat.conv

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.formatMessageTime
import com.quararen.prouter.PRouter
import com.tencent.imsdk.TIMConversationType

/**
 * The list header: the latest official notice and the guild's group conversation. A tap on the
 * notice clears its unread mark and tells the list; a tap on the guild row opens the group chat.
 */
class ConversationHeadViewHolder(private val itemView: View) {
    private val noticeLayout: View = itemView.findViewById(R.id.noticeLayout)
    private val noticeContent: TextView = itemView.findViewById(R.id.noticeContentTv)
    private val noticeTime: TextView = itemView.findViewById(R.id.noticeTimeTv)
    private val noticeUnread: TextView = itemView.findViewById(R.id.noticeUnreadTv)
    private val guildLayout: View = itemView.findViewById(R.id.guildLayout)
    private val guildName: TextView = itemView.findViewById(R.id.guildNameTv)
    private val guildMessage: TextView = itemView.findViewById(R.id.guildMessageTv)
    private val guildTime: TextView = itemView.findViewById(R.id.guildTimeTv)
    private val guildUnread: TextView = itemView.findViewById(R.id.guildUnreadTv)

    private var noticeClickListener: (() -> Unit)? = null
    /**
     * This is null until bindConversationItem runs, or after the guild check clears it; while it
     * is null, a tap on the guild row does nothing.
     */
    private var guildItem: ConversationItem? = null

    private val userTypeListener = object : com.quararen.ut.callback.Callback<com.galmeto.base.bean.OrganizeUserTypeBean> {
        override fun onResult(data: com.galmeto.base.bean.OrganizeUserTypeBean?) {
            // Leaving the guild hides its group row.
            if (GuildInfoManager.getGroupId() != guildItem?.peer) {
                guildItem = null
                guildLayout.visibility = View.GONE
            }
        }
    }

    init {
        noticeLayout.visibility = View.GONE
        guildLayout.visibility = View.GONE
        noticeLayout.setOnClickListener {
            noticeUnread.visibility = View.GONE
            noticeClickListener?.invoke()
        }
        guildLayout.setOnClickListener {
            guildItem?.let {
                guildUnread.visibility = View.GONE
                PRouter.navigate(itemView.context, ARouter.getInstance().build("/message/group_chat")
                    .withSerializable("conv_type", TIMConversationType.Group)
                    .withString("conv_peer", it.peer))
            }
        }
        GuildInfoManager.registUserTypeListener(userTypeListener, true)
    }

    fun setNoticeClickListener(listener: () -> Unit) {
        noticeClickListener = listener
    }

    fun bindOfficialNotice(bean: OfficialMsgBean) {
        noticeLayout.visibility = View.VISIBLE
        noticeContent.text = bean.title
        // init_time is multiplied by 1000, so it is taken as seconds and passed on as
        // milliseconds; for example, 60 becomes 60000.
        noticeTime.text = formatMessageTime(bean.init_time * 1000L)
        noticeUnread.text = bean.unreadCount.toString()
        noticeUnread.visibility = if (bean.unreadCount > 0) View.VISIBLE else View.GONE
    }

    fun bindConversationItem(item: ConversationItem) {
        guildItem = item
        guildLayout.visibility = View.VISIBLE
        // A null name falls back to the string resource, so the row has a title before the peer's
        // name is known.
        guildName.text = item.userName ?: itemView.context.getString(R.string.chat_guild_group)
        guildMessage.text = item.message
        guildTime.text = formatMessageTime(item.time * 1000L)
        val unread = item.unreadMessageNum
        guildUnread.text = unread.toString()
        guildUnread.visibility = if (unread > 0) View.VISIBLE else View.GONE
    }

    fun unregisterListeners() {
        GuildInfoManager.registUserTypeListener(userTypeListener, false)
    }
}
