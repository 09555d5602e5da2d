/*
 * Builds the chat conversation screen's data from the IM SDK conversation list, the guild apply
 * list, the latest official message and the user's organize type, and publishes each through its
 * own LiveData. registerListeners runs refreshAll at once, then again on every successful IM
 * login, and starts a private-message listener. loadLatestConversations posts the private-chat
 * list once all conversations have reported back. The listener then edits that same posted
 * ArrayList in place and reposts it, so it does nothing until a list has been posted. Pinned
 * conversation ids are kept in a HashSet saved in the message SpUtil.
 */
package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UnreadMsgBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.official.OfficialReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.TIMEXTConvert
import com.galmeto.module.chat.ext.loadLatestMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ConversationViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    /**
     * Each holder is created on first use through its getter, so observers and the private-message
     * listener share one instance per ViewModel.
     */
    private val officialConvLiveData = lazy { MutableLiveData<OfficialMsgBean>() }
    private val guildApplyConvLiveData = lazy { MutableLiveData<ApplyMemberModel>() }
    private val guildConvLiveData = lazy { MutableLiveData<ConversationItem>() }
    private val customConvListLiveData = lazy { MutableLiveData<List<ConversationItem>>() }
    private val msgSp = lazy { SpUtil.getInstance(SPConstant.Message.spName) }
    /**
     * Taken from the "anchorUid" bundle key. When it is set and is not the current user, that
     * peer's conversation is forced to the top of the list with topType 2.
     */
    private var anchorUid: String?
    private var topConvIds: HashSet<String>?
    private fun postOfficialMsg(bean: OfficialMsgBean) {
        getOfficialConvLiveData().setValue(bean)
    }

    /**
     * Observers get null whenever the zipped official-message request fails, including when no
     * official message exists.
     */
    private fun postOfficialError(e: Throwable) {
        getOfficialConvLiveData().setValue(null)
    }

    fun getAnchorUid(): String? {
        return anchorUid
    }

    fun setAnchorUid(anchorUid: String?) {
        this.anchorUid = anchorUid
    }

    private fun getMsgSp(): SpUtil {
        return msgSp.value
    }

    fun getCustomConvListLiveData(): MutableLiveData<List<ConversationItem>> {
        return customConvListLiveData.value
    }

    init {
        anchorUid = bundle?.getString("anchorUid")
        topConvIds = getMsgSp().getObject<HashSet<String>>(SPConstant.Message.KEY_CONV_TOP) ?: HashSet<String>()

    }


    fun getGuildApplyConvLiveData(): MutableLiveData<ApplyMemberModel> {
        return guildApplyConvLiveData.value
    }

    fun getGuildConvLiveData(): MutableLiveData<ConversationItem> {
        return guildConvLiveData.value
    }

    fun getOfficialConvLiveData(): MutableLiveData<OfficialMsgBean> {
        return officialConvLiveData.value
    }

    /**
     * Collapses the whole apply list into one entry: the first application carries the total as
     * its unreadCount. For example, three applications post list[0] with unreadCount 3. An empty
     * list posts null.
     */
    private fun updateApplyMember(list: List<ApplyMemberModel>) {

        var data: ApplyMemberModel? = null
        if (list.isNotEmpty()) {
            data = list[0]
            data.unreadCount = list.size
        }
        getGuildApplyConvLiveData().setValue(data)
    }

    private fun saveOrganizeUserType(bean: OrganizeUserTypeBean) {
        GuildInfoManager.updateOrganizeUserType(bean)
    }

    private fun refreshAll() {
        loadOrganizeUserType()
        loadLatestOfficialMessage()
        loadLatestConversations();
    }

    fun reload() {
        loadLatestConversations()
    }


    /**
     * The SDK reports each conversation through its own callback, so items are collected in a
     * shared list, and a counter decides when the last one has arrived.
     */
    fun loadLatestConversations() {
        LogUtil.tag("TestIm").log("getLatestConversationlist")
        val convList = TIMManagerExt.getInstance().conversationList
        var count = 0
        val items = arrayListOf<ConversationItem>()
        // With no conversations there is no report to wait for: the empty list is posted at once,
        // so that the first new message has a list to go into.
        if (convList.isEmpty()) {
            getCustomConvListLiveData().setValue(items)
        }
        convList.forEach {
            it.loadLatestMessage(object : TIMEXTConvert {
                override fun onConvert(item: ConversationItem?) {
                    // Counted before the null check, so null items still count toward completion
                    // and cannot stall the post.
                    count++
                    if (item != null) {
                        if (item.convType == TIMConversationType.C2C) {
                            val uid = item.peer
                            // Pinned private chats get topType 1. Pinning is read only here, so
                            // addTop and removeTop take effect on the next load.
                            if (topConvIds!!.contains(uid)) {
                                item.topType = 1
                            }
                            LogUtil.log("im-- 获取到了私聊数据" + item.userName)
                            items.add(item)
                        } else if (item.convType == TIMConversationType.Group) {
                            item.topType = 1
                            LogUtil.log("im-- 获取到了群的数据(公会)" + item.userName)
                            getGuildConvLiveData().setValue(item)
                        }
                    }
                    // publish once every conversation has reported back
                    LogUtil.log("count-->$count   size-->${convList.size}")
                    // The count includes null items, so the list is posted once, after the last
                    // conversation reports back.
                    if (count == convList.size) {
                        // The anchor is compared with the user id as a string, so the user never
                        // gets a pinned chat with themselves.
                        if (!TextUtils.isEmpty(getAnchorUid()) && !TextUtils.equals(getAnchorUid(), UserInfoManager.getUserId().toString())) {
                            var anchorConv: ConversationItem? = null
                            // No break here, so if several items share the peer, the last match
                            // becomes the anchor.
                            items.forEach {
                                if (TextUtils.equals(it.peer, getAnchorUid())) {
                                    anchorConv = it
                                }
                            }
                            // If no chat with the anchor exists yet, an entry is made from the
                            // SDK's C2C conversation for that peer and put at index 0.
                            if (anchorConv == null) {
                                anchorConv = ConversationItem()
                                anchorConv!!.timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, getAnchorUid())
                                anchorConv!!.timConversationExt = TIMConversationExt(anchorConv!!.timConversation)
                                anchorConv!!.peer = getAnchorUid()
                                items.add(0, anchorConv!!)
                            }
                            // topType 2 replaces the 1 a pinned anchor may already carry.
                            anchorConv!!.topType = 2
                        }
                        getCustomConvListLiveData().setValue(items)
                    }
                }
            })
        }
    }


    fun addTop(convId: String) {
        // HashSet.add returns false for a duplicate id, so the set is written to storage only when
        // it changes. removeTop does the same for ids that are absent.
        if (topConvIds!!.add(convId)) {
            getMsgSp().putObject(SPConstant.Message.KEY_CONV_TOP, topConvIds)
        }
    }

    fun removeTop(convId: String) {
        if (topConvIds!!.remove(convId)) {
            getMsgSp().putObject(SPConstant.Message.KEY_CONV_TOP, topConvIds)
        }
    }


    @SuppressLint("CheckResult")
    fun loadApplyList() {
        // The list goes to updateApplyMember. This call is not part of refreshAll and must be
        // started by the caller.
        getRepo(GuildReposity::class.java)
                .getApplyList(UserInfoManager.getUserId())
                .subscribe { list ->
                    updateApplyMember(list)
                }
    }

    @SuppressLint("CheckResult")
    fun loadLatestOfficialMessage() {
        val repo = getRepo(OfficialReposity::class.java)
        // zip waits for both requests and joins them. The newest official message gets the unread
        // system-message count as its unreadCount.
        Observable.zip(
                repo.getOfficialLastMessage(UserInfoManager.getUserId()).map {
                    // An empty result is turned into an error, so the error branch posts null
                    // instead of failing on it[0].
                    if (it.isEmpty()) {
                        throw Exception("getLatestOfficialMessage fail")
                    }
                    it[0]
                },
                getRepo(OfficialReposity::class.java).getUnReadSystemmsg(UserInfoManager.getUserId()),
                BiFunction<OfficialMsgBean, UnreadMsgBean, OfficialMsgBean> { t1, t2 ->
                    t1!!.unreadCount = t2.data
                    return@BiFunction t1
                }
        ).subscribe({
            postOfficialMsg(it)
        }, {
            postOfficialError(it)
        })
    }

    /**
     * The result is stored in GuildInfoManager, not in a LiveData.
     */
    fun loadOrganizeUserType() {
        getRepo(UserReposity::class.java)
                .getOrganizeUserType(UserInfoManager.getUserId())
                .subscribe { data ->
                    saveOrganizeUserType(data)
                }
    }

    /**
     * Any successful IM login refreshes all data. Login errors are ignored.
     */
    private val loginCallback = object : TIMCallBack {
        override fun onSuccess() {
            refreshAll()
        }

        override fun onError(code: Int, desc: String?) {
        }
    }

    /**
     * Undoes registerListeners by passing false for the same callback and removing the same
     * listener instance.
     */
    fun unregisterListeners() {
        IMManager.getInstance().registerCallback(loginCallback, false)
        MessageReceiver.getInstance().removeC2CPrivateListener(c2cPrivateListener)
    }

    fun registerListeners() {
        refreshAll()
        IMManager.getInstance().registerCallback(loginCallback, true)
        MessageReceiver.getInstance().addC2CPrivateListener(c2cPrivateListener)
    }

    /**
     * A new private message loads that conversation's latest message. The listener then replaces
     * the matching list item at its index, keeping the old topType, or inserts a new item at the
     * top. Then it reposts the list.
     */
    private val c2cPrivateListener = object : MessageReceiver.C2CPrivateListener {
        override fun receivePrivateMsg(msg: IMMessage<*>?) {
            if (msg != null) {
                val conv = msg.timMessage.conversation
                conv.loadLatestMessage(object : TIMEXTConvert {
                    override fun onConvert(item: ConversationItem?) {
                        // This is the ArrayList posted by loadLatestConversations. Before that
                        // post the value is null, and the message is skipped.
                        val items = (getCustomConvListLiveData().value as ArrayList<ConversationItem>?)
                        if (item != null && items != null) {
                            var isNew: Boolean = true;
                            for (i in 0..items.size - 1) {
                                // Items are matched with ConversationItem's equals. The replaced
                                // item passes on its pin state so the update does not unpin it.
                                if (items[i] == item) {
                                    isNew = false
                                    item.topType = items[i].topType
                                    items.removeAt(i);
                                    items.add(i, item)
                                    break
                                }
                            }
                            if (isNew) {
                                items!!.add(0, item)
                            }
                            getCustomConvListLiveData().setValue(items)
                        }
                    }
                })
            }
        }
    }
}
