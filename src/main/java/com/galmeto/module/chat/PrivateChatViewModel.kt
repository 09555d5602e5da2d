/*
 * Backs a one-to-one chat screen with the peer given by getPeerId(), on top of the messaging in
 * BaseMessageViewModel. initData starts three independent requests: the peer's profile, a
 * blacklist check and the current user's organize type. Later user actions (follow, blacklist,
 * report, gift list, guild invite) each call a repository and write the result into a LiveData
 * field only when the request succeeds. The follow and blacklist toggles read their current state
 * back from those same fields. Incoming private messages reach the base class only between onStart
 * and onStop.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.ToastConsumer
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.ext.appContext
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildInviteMessage
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage

@SuppressLint("CheckResult")
class PrivateChatViewModel(application: Application, data: Bundle?) : BaseMessageViewModel(application, data) {

    val userInfoLiveData by lazy { MutableLiveData<UinfoModelWrap>() }
    val followStatuLiveData by lazy { MutableLiveData<Boolean>() }
    val blackStatuLiveData by lazy { MutableLiveData<Boolean>() }

    val giftData by lazy {
        MutableLiveData<GiftModel>()
    }

    /**
     * Sends the "check" option for the peer and ignores the reply; getPeerId() must be non-null
     * and numeric, or the !! or toInt() throws.
     */
    private fun checkBlackList() {
        getRepo(UserReposity::class.java)
                .optionBlackList(UserInfoManager.getUserId(),
                        getPeerId()!!.toInt(),
                        "check")
                .subscribe { }
    }


    /**
     * Seeds followStatuLiveData from the profile's isMyconcern flag, which toggleFollow later
     * reads; a failed request leaves both fields unchanged.
     */
    private fun loadUserInfo() {
        getRepo(UserReposity::class.java)
                .getUinfo(getPeerId()!!, UserInfoManager.getUserId())
                .subscribe({ info ->
                    userInfoLiveData.value = info
                    followStatuLiveData.value = info.isMyconcern
                }, {

                })
    }

    override fun initData() {
        super.initData()
        checkBlackList()
        loadUserInfo()
        loadOrganizeUserType()
    }


    /**
     * Requests the opposite of the cached state and stores it only after success: an unset value
     * reads as false, so "follow" is sent and true is stored. On failure ToastConsumer handles the
     * error and the state stays as it was.
     */
    fun toggleFollow() {
        val isFollow = !isFollowing()
        getRepo(UserReposity::class.java)
                .followUser(UserInfoManager.getUserId(),
                        if (isFollow) "follow" else "cancel",
                        getPeerId()!!,
                        "")
                .subscribe({ response ->
                    followStatuLiveData.value = isFollow
                }, ToastConsumer(this))

    }

    /**
     * Forwards each incoming C2C message to the base class through notifyNewMessage.
     */
    private val privateChatListener = object : MessageReceiver.C2CPrivateListener {
        override fun receivePrivateMsg(message: IMMessage<*>?) {
            notifyNewMessage(message)
        }

    }


    @SuppressLint("CheckResult")
    fun loadGiftList() {
        getRepo(GiftReposity::class.java)
                .getGiftList(UserInfoManager.getUserId())
                .subscribe({ mode ->
                    giftData.value = mode
                }, { err ->
                    err.printStackTrace()
                })
    }


    fun openInviteGuildAnchorConfirm() = inviteToOrganize()

    /**
     * Wraps the server's invite response in a GuildInviteMessage and sends it into this
     * conversation as a chat message.
     */
    fun inviteToOrganize() {
        getRepo(GuildReposity::class.java).inviteOrganize(
                UserInfoManager.getUserId(), getPeerId()!!.toInt()).subscribe({ response ->
            val message = GuildInviteMessage(response)
            sendMessage(message)
        }, ToastConsumer(this))
    }


    /**
     * An unset value counts as not blacklisted.
     */
    fun isBlackListed(): Boolean {
        return blackStatuLiveData.value ?: false
    }


    /**
     * Sends "add" when the cached state is false or unset and "cancel" when it is true; the new
     * state is stored only on success.
     */
    fun toggleBlackList() {
        val isAdd = !isBlackListed()
        getRepo(UserReposity::class.java)
                .optionBlackList(UserInfoManager.getUserId(),
                        getPeerId()!!.toInt(),
                        if (isAdd) "add" else "cancel")
                .subscribe({ s ->
                    blackStatuLiveData.value = isAdd
                }, ToastConsumer(this))

    }

    /**
     * Uses the R.string.report text as the report reason and shows a fixed success toast on
     * success.
     */
    fun reportUser() {
        getRepo(UserReposity::class.java)
                .reportUser(UserInfoManager.getUserId(),
                        getPeerId()!!.toInt(),
                        appContext().getString(R.string.report))
                .subscribe({ s ->
                    ToastUtil.show(AppCache.getContext(), "舉報成功")
                }, ToastConsumer(this))
    }

    /**
     * Stores the result in GuildInfoManager rather than in a field of this view model; no error
     * handler is passed.
     */
    fun loadOrganizeUserType() {
        getRepo(UserReposity::class.java)
                .getOrganizeUserType(UserInfoManager.getUserId())
                .subscribe { bean ->
                    GuildInfoManager.updateOrganizeUserType(bean)
                }

    }

    override fun onStart() {
        super.onStart()
        MessageReceiver.getInstance().addC2CPrivateListener(privateChatListener)
    }

    /**
     * Removing the listener here balances the add in onStart, so each start/stop cycle registers
     * it once.
     */
    override fun onStop() {
        super.onStop()
        MessageReceiver.getInstance().removeC2CPrivateListener(privateChatListener)
    }

    private fun isFollowing(): Boolean {
        return followStatuLiveData.value ?: false
    }
}
