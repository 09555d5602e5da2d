package com.galmeto.module.chat.conv

import android.content.Context
import android.view.MenuItem
import android.view.View

import com.quararen.widget.PopMenuSupport
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.ext.message.TIMManagerExt

class ConversationPopMenu(
    private val mContext: Context,
    private val anchorView: View,
    private val convItem: ConversationItem,
    private val topFun: ((ConversationItem) -> Unit)? = null,
    private val markReadFun: ((ConversationItem) -> Unit)? = null,
    private val delFun: ((ConversationItem) -> Unit)? = null
) {
    var popMenu = PopMenuSupport(mContext, anchorView)


    init {
        popMenu.inflateMenu(R.menu.chat_menu_conversation)
        popMenu.setOnMenuItemClickListener(this::onMenuItemClicked)
        // The pin item's title depends on whether the conversation is already pinned
        when (convItem.topType) {
            1 -> {
                popMenu.setItemTitle(R.id.topMenu, "\u53d6\u6d88\u7f6e\u9876")
            }
            else -> {
                popMenu.setItemTitle(R.id.topMenu, "\u7f6e\u9876\u804a\u5929")
            }
        }
    }

    private fun onMenuItemClicked(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.topMenu -> {
                when (convItem.topType) {
                    1 -> {
                        convItem.topType = 0
                    }

                    0 -> {
                        convItem.topType = 1
                    }
                }
                topFun?.invoke(convItem)
            }

            R.id.markRedMenu -> {
                convItem.setReadMessage()
                markReadFun?.invoke(convItem)
            }

            R.id.deleteMenu -> {
                TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(convItem.convType,convItem.peer)
                delFun?.invoke(convItem)
            }
        }
        return true
    }

    fun show() {
        popMenu.show()
    }

    fun showAt(x: Int, y: Int) {
        popMenu.showWithPosition(x, y)
    }
}
