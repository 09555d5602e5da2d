/*
 * Loads the gift list for the current user and buys gifts for the peer named by the "peerId"
 * bundle argument. The list is requested on construction and published to giftListLive. A
 * successful purchase posts the gift to sentGiftLive, which is reached through clearCallbacks, and
 * then refreshes the cached coin balance. Failures from list or purchase show any message as a
 * toast, while balance failures are only printed.
 */
package com.quararen.peiliao.gift

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quararen.peiliao.newvm.BaseViewModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.peiliao.PeiliaoReposity
import com.galmeto.base.service.room.RoomReposity

/**
 * 送礼物
 */
class GiftVm constructor(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    private var peerId = ""

    val giftListLive = MutableLiveData<GiftModel>()

    private val sentGiftLive = MutableLiveData<GiftModel.GrabsBean>()

    init {
        // A missing bundle or key leaves the peer id empty.
        peerId = bundle?.getString("peerId")?:""

        loadGiftList()
    }

    @SuppressLint("CheckResult")
    private fun loadCoinBalance() {
        // Writes the returned coin value into the cached user info and saves it, and does nothing
        // when no user info is cached.
        getRepo(RoomReposity::class.java).mycoinremain(UserInfoManager.userId.toString())
                .subscribe({
                    val userInfo = UserInfoManager.getUserInfo()
                    userInfo?.coin = it.coin_ramin
                    if (userInfo != null) {
                        UserInfoManager.updateUserInfo(userInfo)
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Returns the same LiveData that observers subscribe to and sendGift writes into.
     */
    fun clearCallbacks(): MutableLiveData<GiftModel.GrabsBean> {
        return sentGiftLive
    }

    @SuppressLint("CheckResult")
    fun loadGiftList() {

        getRepo(PeiliaoReposity::class.java).getPeiliaoGiftList(UserInfoManager.userId)
                .subscribe({
                    giftListLive.value = it
                }, {
                    it?.message?.let {
                        it.asToast()
                    }
                    it.printStackTrace()
                })

    }

    var selectedGift: GiftModel.GrabsBean? = null

    @SuppressLint("CheckResult")
    fun sendGift(been: GiftModel.GrabsBean) {

        // Buys exactly one of the given gift for the peer, identified by gift id.
        getRepo(PeiliaoReposity::class.java).peiLiaoBuyGift(UserInfoManager.userId, peerId, been.id, "1")
                .subscribe({
                    // Notifies observers before the balance refresh, which finishes later on its
                    // own.
                    clearCallbacks().value = been
                    loadCoinBalance()
                }, {
                    it?.message?.let { msg ->
                        msg.asToast()
                    }
                    it.printStackTrace()
                })
    }

    fun reset() {

    }
}
