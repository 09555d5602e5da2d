/*
 * Wraps RoomReposity and UserReposity calls for the bomb game and publishes each result through
 * its own LiveData. Every public fetch method subscribes to a repository observable and routes
 * success to a private handler that sets one LiveData. Errors go to a paired handler that writes
 * no LiveData, so observers keep the last value. Most error handlers only print the stack trace;
 * only the game-time and bet failures show a toast. Calls that identify the user pass
 * UserInfoManager.userId as a string.
 */
package com.galmeto.live.room.bomb

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BombResultBean
import com.galmeto.base.bean.BombBetBean
import com.galmeto.base.bean.BombRecordBean
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.RewordBean
import com.galmeto.base.bean.SanguoBean
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity

class BombViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each LiveData is created on first access, so the observer and the callback that writes to it
     * share one instance per ViewModel.
     */
    val walletLiveData by lazy { MutableLiveData<MyWalletModel>() }
    val remainCoinLiveData by lazy { MutableLiveData<BombBetBean>() }
    val nowTimeLiveData by lazy { MutableLiveData<CommonListResult<String>>() }
    val bombBeanLiveData by lazy { MutableLiveData<CommonParseModel<SanguoBean>>() }
    val bombResultLiveData by lazy { MutableLiveData<BombResultBean>() }
    val bombRewordLiveData by lazy { MutableLiveData<RewordBean>() }
    val bombRecordLiveData by lazy { MutableLiveData<BombRecordBean>() }
    val bombRankLogLiveData by lazy { MutableLiveData<List<ZjhRankBean>>() }

    @SuppressLint("CheckResult")
    fun fetchSanguoTime() {
        getRepo(RoomReposity::class.java).getSanguoTime()
            .subscribe({ onSanguoTime(it) }, { onSanguoTimeError(it) })
    }

    private fun onSanguoTime(result: CommonListResult<String>) {
        // LiveData.setValue must be called on the main thread, so the repository observable must
        // deliver there or setValue throws IllegalStateException.
        nowTimeLiveData.value = result
    }

    private fun onSanguoTimeError(e: Throwable) {
        // A failure here shows a toast asking the user to re-enter the game, and nowTimeLiveData
        // stays unset.
        ToastUtil.show(AppCache.getApp(), "获取游戏配置失败，请重新进入游戏")
        e.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun fetchMyWallet() {
        // The user id is converted with toString before it goes to the repository.
        getRepo(UserReposity::class.java).getMyWallet(
            UserInfoManager.userId.toString()
        ).subscribe({
            onMyWallet(it)
        }, {
            onMyWalletError(it)
        })
    }

    private fun onMyWallet(model: MyWalletModel) {
        walletLiveData.value = model
    }

    private fun onMyWalletError(e: Throwable) {
        // On failure walletLiveData keeps its previous value and no observer is called.
        e.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun startBombGame2() {
        getRepo(RoomReposity::class.java).startBombGame(UserInfoManager.userId.toString()).subscribe({
            onStartBombGame(it)
        }, {
            onStartBombGameError(it)
        })
    }

    private fun onStartBombGame(model: CommonParseModel<SanguoBean>) {
        bombBeanLiveData.value = model
    }

    private fun onStartBombGameError(e: Throwable) {
        e.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun betBombMoney2(
        camp: String,
        amount: String,
        auid: String
    ) {
        // camp, amount and auid are passed as given, with no checks here. The response carries the
        // remaining coins into remainCoinLiveData.
        getRepo(RoomReposity::class.java).betBombMoney(
          UserInfoManager.userId.toString(), camp, amount, auid
        ).subscribe({
            onBetBombMoney(it)
        }, {
            onBetBombMoneyError(it)
        })
    }

    private fun onBetBombMoney(bean: BombBetBean) {
        remainCoinLiveData.value = bean
    }

    private fun onBetBombMoneyError(e: Throwable) {
        // Shows the exception's own message as a toast; nothing is logged.
        ToastUtil.show(AppCache.getApp(), e.message)
    }

    @SuppressLint("CheckResult")
    fun fetchBombRankLog(auid: String) {
        // The dialog's rank mode calls this with its auid argument.
        getRepo(RoomReposity::class.java).getBombRankLog(auid)
            .subscribe({ onBombRankLog(it) }, { onBombRankLogError(it) })
    }

    private fun onBombRankLog(list: List<ZjhRankBean>) {
        bombRankLogLiveData.value = list
    }

    private fun onBombRankLogError(e: Throwable) {
        e.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun fetchBombRecord() {
        // Unlike the result and reward calls, this request sends no user id.
        getRepo(RoomReposity::class.java).getBombRecord()
            .subscribe({ onBombRecord(it) }, { onBombRecordError(it) })
    }

    private fun onBombRecord(bean: BombRecordBean) {
        bombRecordLiveData.value = bean
    }

    private fun onBombRecordError(e: Throwable) {
        e.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun fetchBombResult() {
        // The response replaces bombResultLiveData's value; a failure leaves the previous result
        // in place.
        getRepo(RoomReposity::class.java).getBombResult(
            UserInfoManager.userId.toString()
        ).subscribe({
            onBombResult(it)
        }, {
            onBombResultError(it)
        })
    }

    private fun onBombResult(bean: BombResultBean) {
        bombResultLiveData.value = bean
    }

    private fun onBombResultError(e: Throwable) {
        e.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun fetchBombReword() {
        getRepo(RoomReposity::class.java).getBombReword(
            UserInfoManager.userId.toString()
        ).subscribe({
            onBombReword(it)
        }, {
            onBombRewordError(it)
        })
    }
    /**
     * Publishes the reward response unchanged; a failure only prints the stack trace.
     */
    private fun onBombReword(bean: RewordBean) {
        bombRewordLiveData.value = bean
    }

    private fun onBombRewordError(e: Throwable) {
        e.printStackTrace()
    }
}
