/*
 * Holds the state of a group chat: the group details for peerId and the latest ban and unban
 * messages, all exposed as live data. initData fetches the group info once. onStart registers
 * listeners for the current guild's group messages, group system messages and message updates, and
 * onStop removes the same three, so messages arrive only between those calls. Incoming messages
 * for the guild go to notifyNewMessage, and ban or unban messages are also published for the
 * activity to act on.
 */
package com.galmeto.module.chat

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.msg.custom.BannedMessage
import com.galmeto.base.msg.system.UnBannedMessage
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageUpdateListener
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import java.util.Collections

class GroupChatViewModel(application: Application, data: Bundle?) :
    BaseMessageViewModel(application, data) {
    val convInfoLiveData by lazy {
        MutableLiveData<TIMGroupDetailInfo>()
    }

    val bannedLiveData by lazy {
        MutableLiveData<BannedMessage>()
    }

    val unbannedLiveData by lazy {
        MutableLiveData<UnBannedMessage>()
    }

    override fun initData() {
        super.initData()
        fetchGroupInfo()
    }

    private fun fetchGroupInfo() {
        // An error is ignored, which leaves convInfoLiveData unset so getMemberCount keeps
        // returning 0.
        TIMGroupManagerExt.getInstance()
            .getGroupInfo(listOf(peerId), object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                override fun onError(i: Int, s: String?) {

                }

                // Only the first result is published, since only one id is requested.
                override fun onSuccess(timGroupDetailInfoResults: List<TIMGroupDetailInfoResult>?) {
                    timGroupDetailInfoResults?.apply {
                        convInfoLiveData.value = this[0]
                    }
                }

            })
    }


    /**
     * Kept as a field so that the same instance registered in onStart is the one removed in
     * onStop.
     */
    private val groupMsgListener = object : MessageReceiver.GroupMsgListener {
        override fun receiveGroupMsg(message: IMMessage<*>?, groupId: String?) {
            // Filters again by the guild group id, so messages for any other group are dropped
            // even if the receiver delivers them.
            if (isCurrentGroup(groupId)) {
                message?.apply {
                    notifyNewMessage(this)
                    // A ban is both shown in the list and published, so the activity can check
                    // whether it targets the current user.
                    if(this is BannedMessage){
                        bannedLiveData.value = this
                    }
                }

            }
        }
    }

    private val groupSystemMsgListener = object : MessageReceiver.GroupSystemMsgListener {
        override fun onGroupSystemMsg(message: IMMessage<*>?, groupId: String?) {
            if (isCurrentGroup(groupId)) {
                message?.apply {
                    notifyNewMessage(this)
                    if(this is UnBannedMessage){
                        unbannedLiveData.value = this
                    }
                }
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null groupId matches when the guild group
     * id is also null.
     */
    private fun isCurrentGroup(groupId: String?) = TextUtils.equals(groupId, GuildInfoManager.groupId)

    private val messageUpdateListener = TIMMessageUpdateListener { handleMessageUpdates(it) }


    override fun onStart() {
        super.onStart()
        val groupIds = Collections.singletonList(GuildInfoManager.groupId)
        MessageReceiver.getInstance().addGroupMsgListener(groupMsgListener,groupIds)
        MessageReceiver.getInstance().addGroupSystemMsgListener(groupSystemMsgListener, groupIds)
        TIMManager.getInstance().addMessageUpdateListener(messageUpdateListener)
    }

    override fun onStop() {
        super.onStop()
        MessageReceiver.getInstance().removeGroupMsgListener(groupMsgListener)
        MessageReceiver.getInstance().removeGroupSystemMsgListener(groupSystemMsgListener)
        TIMManager.getInstance().removeMessageUpdateListener(messageUpdateListener)
    }

    // Updated messages are inspected but not handled here
    private fun handleMessageUpdates(list: List<TIMMessage>): Boolean {
        for (timMessage in list) {
            if (timMessage.conversation.type == TIMConversationType.C2C) {
            }
        }
        return false
    }

    /**
     * Reads the cached group info: it returns 0 until the fetch succeeds, and memberNum is
     * narrowed to Int.
     */
    fun getMemberCount() =if(convInfoLiveData.value != null){
        convInfoLiveData.value!!.memberNum.toInt()
    } else 0
}
