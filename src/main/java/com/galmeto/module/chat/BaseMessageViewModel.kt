/*
 * A chat-screen view model bound to one IM conversation, which it looks up from the peer id and
 * conversation type in its creation Bundle. initData loads a page of history into msgListLiveData,
 * restores any saved draft into draftMessageLiveData and marks the conversation read. Text,
 * picture and voice sends all go through sendMessage, which first posts the message to
 * newMsgLiveData for display and then builds and sends the SDK message. For one-to-one chats both
 * steps run inside runAddFriendAction, which subclasses may override. Gift sending calls a
 * repository and reports success or failure through sendGiftBeanMutableLiveData.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMMessageDraft
import com.tencent.imsdk.ext.message.TIMMessageExt
import java.io.File

abstract class BaseMessageViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    /**
     * Set to the first item of each non-empty page and passed to SessionHelper.getMessageList on
     * the next loadMessages call.
     */
    private var lastMessage: TIMMessage? = null
    /**
     * Read with a non-null assertion on the Bundle, so a null Bundle throws during construction;
     * the value itself is still null if conv_peer is absent.
     */
    @JvmField
    val peerId: String? = data!!.getString("conv_peer")

    fun getPeerId(): String? = peerId

    fun getUserId(): String? = peerId
    /**
     * The Bundle must hold a TIMConversationType under conv_type; a missing or different value
     * makes this cast throw at construction.
     */
    private val conversationType: TIMConversationType = data?.getSerializable("conv_type") as TIMConversationType
    /**
     * Declared after peerId and conversationType because Kotlin runs property initializers in
     * declaration order; placed above them, it would read unset values.
     */
    private val mConversation = TIMManager.getInstance().getConversation(conversationType, peerId)

    // 提供数据
    val msgListLiveData: MutableLiveData<List<IMMessage<*>>> by lazy {
        MutableLiveData<List<IMMessage<*>>>()
    }

    val newMsgLiveData: MutableLiveData<IMMessage<*>> by lazy {
        MutableLiveData<IMMessage<*>>()
    }

    val draftMessageLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    // 消息发送与通知相关
    fun sendMessage(imMessage: IMMessage<*>) {
        // In C2C chats, display and send wait until runAddFriendAction invokes the block; the base
        // version invokes it at once.
        if (conversationType == TIMConversationType.C2C) {
            runAddFriendAction {
                // The message is shown before the SDK send, so it appears even if sending fails; a
                // failure only raises a toast in realSendMessage.
                notifyNewMessage(imMessage)
                realSendMessage(imMessage)
            }
        } else {
            notifyNewMessage(imMessage)
            realSendMessage(imMessage)
        }
    }

    fun sendPicture(path: String?) {
        // java.io.File throws NullPointerException for a null path, so a null path fails here
        // before the existence check.
        val picFile = File(path)
        val exist = picFile.exists()
        val length = picFile.length()
        if (exist) {
            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly that size still
            // passes because the check is strictly greater than.
            if (picFile.length() > 10 * 1024 * 1024) {
                showToastLiveData.value = (AppCache.getApp().getString(R.string.chat_file_too_large))
            } else
                sendMessage(PicMessage(path, false))
        } else {
            showToastLiveData.value = (AppCache.getApp().getString(R.string.chat_file_not_exist))
        }
    }

    fun sendText(text: String) {
        sendMessage(TextMessage(text))
    }

    fun sendVoice(path: String, duration: Long) {
        sendMessage(VoiceMessage(path, duration))
    }

    open fun initData() {
        loadMessages()
        loadDraft()
        markMsgRead()
    }

    /**
     * Hook for C2C sends: the message is only shown and sent when this calls addFriendFun, so an
     * override that never calls it drops the message.
     */
    open fun runAddFriendAction(addFriendFun: () -> Unit) {
        addFriendFun()
    }

    fun removeMessage(imMessage: IMMessage<*>) {
        // Removes the SDK message only; msgListLiveData and any adapter are not updated here.
        TIMMessageExt(imMessage.timMessage).remove()
    }

    val conversation2: TIMConversation
        get() = mConversation

    fun loadMessages() {
        // Each successful page replaces msgListLiveData as a whole, even with null; errors are
        // ignored and leave lastMessage unchanged.
        SessionHelper.getMessageList(mConversation, lastMessage, object : TIMValueCallBack<List<IMMessage<*>>?> {
            override fun onSuccess(imMessages: List<IMMessage<*>>?) {
                msgListLiveData.value = imMessages
                if (imMessages != null && imMessages.isNotEmpty()) {
                    lastMessage = imMessages[0].timMessage
                }
            }

            override fun onError(i: Int, s: String?) {}
        })
    }

    @Synchronized
    fun notifyNewMessage(message: IMMessage<*>?) {
        if (message != null)
            newMsgLiveData.value = message
    }

    fun resendMessage(imMessage: IMMessage<*>) = reSendMessage(imMessage)

    /**
     * Builds a fresh SDK message and sends it without posting to newMsgLiveData; both the success
     * and error results are ignored.
     */
    fun reSendMessage(imMessage: IMMessage<*>) {
        mConversation.sendMessage(imMessage.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(t: TIMMessage?) {
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    private fun realSendMessage(message: IMMessage<*>) {
        mConversation.sendMessage(message.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(t: TIMMessage?) {
                //成功
            }

            override fun onError(code: Int, desc: String?) {
                // Only failures reach the user, as a toast with the SDK error description.
                ToastUtil.show(AppCache.getApp(), desc)
            }
        })
    }

    fun saveDraft(draftStr: String) {
        val draft = TIMMessageDraft()
        // The text is encoded with the platform default charset, and loadDraft decodes with the
        // same default.
        val bytes = draftStr.toByteArray()
        draft.userDefinedData = bytes
        TIMConversationExt(mConversation).setDraft(draft)
    }

    val sendGiftBeanMutableLiveData: MutableLiveData<SendGiftBean> by lazy {
        MutableLiveData<SendGiftBean>()
    }

    fun getSendGiftLiveData() = sendGiftBeanMutableLiveData

    @SuppressLint("CheckResult")
    fun sendGift(grabsBean: GiftModel.GrabsBean) {
        // Buys and sends one gift, quantity "1", to peerId at the gift's silver price; peerId!!
        // throws if conv_peer was absent.
        getRepo(RoomReposity::class.java).sendAndBuyGift(UserInfoManager.getUserId(), peerId!!, grabsBean.id, "1", grabsBean.silver, "false")
                .subscribe({
                    // Both branches post a SendGiftBean with count 1. On success, dataBean holds
                    // the response data; on failure, dataBean is null and isSendToLiver keeps its
                    // default.
                    val sendGiftBean = SendGiftBean()
                    sendGiftBean.grabsBean = grabsBean
                    sendGiftBean.giftNub = 1
                    sendGiftBean.dataBean = it.data
                    sendGiftBean.isSendToLiver = false
                    sendGiftBean.receiveId = peerId
                    sendGiftBean.errorMessage = it.message
                    sendGiftBeanMutableLiveData.value = sendGiftBean
                }, {
                    ToastUtil.show(AppCache.getApp(), it.message)
                    it.printStackTrace()
                    val sendGiftBean = SendGiftBean()
                    sendGiftBean.grabsBean = grabsBean
                    sendGiftBean.giftNub = 1
                    sendGiftBean.dataBean = null
                    sendGiftBean.receiveId = peerId
                    sendGiftBean.errorMessage = it.message
                    sendGiftBeanMutableLiveData.value = sendGiftBean
                })
    }

    open fun onStart() {}
    open fun onStop() {}


    private fun markMsgRead() {
        TIMConversationExt(mConversation).setReadMessage(null, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    private fun loadDraft() {
        val draftDB =
            TIMConversationExt(mConversation).draft
        // Only a draft carrying user-defined data is restored; otherwise draftMessageLiveData
        // stays unset.
        if (draftDB != null) {
            val userDefinedData = draftDB.userDefinedData
            userDefinedData?.let {
                draftMessageLiveData.value = String(it)
            }

        }
    }
}
