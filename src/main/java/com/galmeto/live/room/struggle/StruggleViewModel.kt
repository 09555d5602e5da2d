/*
 * Fetches room game data through RoomReposity and hands each result to the UI through its own
 * LiveData field. Each public load or bet method subscribes to one repository stream. On success,
 * a private post method sets the matching field's value. On failure, a private error method shows
 * the throwable's message as a toast. Observers read only the LiveData fields, the fields share no
 * state with one another, and the methods need no particular call order.
 */
package com.galmeto.live.room.struggle

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.LhdHistoryModel
import com.galmeto.base.bean.LhdBetModel
import com.galmeto.base.bean.LhdGameTimeModel
import com.galmeto.base.bean.LhdWinModel
import com.galmeto.base.bean.SanguoBean
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

/**
 * No subscription is kept, so repeated calls run side by side and whichever response arrives last
 * overwrites the field's value.
 */
class StruggleViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each field is created on first access. Kotlin's default lazy is synchronized, so an observer
     * and a post method always share one instance, whichever touches it first.
     */
    val historyLiveData: MutableLiveData<LhdHistoryModel> by lazy { MutableLiveData<LhdHistoryModel>() }
    val gameTimeLiveData: MutableLiveData<LhdGameTimeModel> by lazy { MutableLiveData<LhdGameTimeModel>() }
    val winCoinLiveData: MutableLiveData<LhdWinModel> by lazy { MutableLiveData<LhdWinModel>() }
    val lhdBetLiveData: MutableLiveData<LhdBetModel> by lazy { MutableLiveData<LhdBetModel>() }
    val lhdInitCoinLiveData: MutableLiveData<CommonParseModel<SanguoBean>> by lazy { MutableLiveData<CommonParseModel<SanguoBean>>() }
    val sanguoTimeLiveData: MutableLiveData<CommonListResult<String>> by lazy { MutableLiveData<CommonListResult<String>>() }
    val lhdRankLogLiveData: MutableLiveData<List<ZjhRankBean>> by lazy { MutableLiveData<List<ZjhRankBean>>() }

    private fun postHistory(result: LhdHistoryModel) {
        // Assigning value calls setValue, which LiveData accepts only on the main thread, so the
        // repository stream must deliver its result there.
        historyLiveData.value = result
    }

    private fun showHistoryError(throwable: Throwable) {
        // History and rank-log failures are only toasted. The other error handlers also print the
        // stack trace.
        ToastUtil.show(AppCache.getApp(), throwable.message)
    }

    private fun postRankLog(result: List<ZjhRankBean>) {
        lhdRankLogLiveData.value = result
    }

    private fun showRankLogError(throwable: Throwable) {
        ToastUtil.show(AppCache.getApp(), throwable.message)
    }


    private fun postGameTime(result: LhdGameTimeModel) {
        gameTimeLiveData.value = result
    }

    private fun showGameTimeError(throwable: Throwable) {
        ToastUtil.show(AppCache.getApp(), throwable.message)
        throwable.printStackTrace()
    }


    private fun postInitCoin(result: CommonParseModel<SanguoBean>) {
        lhdInitCoinLiveData.value = result
    }

    private fun showInitCoinError(throwable: Throwable) {
        ToastUtil.show(AppCache.getApp(), throwable.message)
        throwable.printStackTrace()
    }

    private fun postBet(result: LhdBetModel) {
        lhdBetLiveData.value = result
    }

    private fun showBetError(throwable: Throwable) {
        ToastUtil.show(AppCache.getApp(), throwable.message)
        throwable.printStackTrace()
    }

    private fun postSanguoTime(result: CommonListResult<String>) {
        sanguoTimeLiveData.value = result
    }

    private fun showSanguoTimeError(throwable: Throwable) {
        ToastUtil.show(AppCache.getApp(), throwable.message)
        throwable.printStackTrace()
    }

    private fun postWinCoin(result: LhdWinModel) {
        winCoinLiveData.value = result
    }

    private fun showWinCoinError(throwable: Throwable) {
        ToastUtil.show(AppCache.getApp(), throwable.message)
        throwable.printStackTrace()
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is dropped rather
     * than stored.
     */
    @SuppressLint("CheckResult")
    fun loadHistory(auid: String) {
        getRepo(RoomReposity::class.java).getLhdHistory(auid).subscribe({ model ->
            postHistory(model)
        }, { throwable ->
            showHistoryError(throwable)
        })
    }

    @SuppressLint("CheckResult")
    fun loadRankLog(auid: String) {
        getRepo(RoomReposity::class.java).getLhdRankLog(auid).subscribe({ model ->
            postRankLog(model)
        }, { throwable ->
            showRankLogError(throwable)
        })
    }

    @SuppressLint("CheckResult")
    fun loadGameTime(liverId: String) {
        getRepo(RoomReposity::class.java).getRoomGameTime(liverId).subscribe({ model ->
            postGameTime(model)
        }, { throwable ->
            showGameTimeError(throwable)
        })
    }

    @SuppressLint("CheckResult")
    fun loadInitCoin(auid: String) {
        // Besides auid, the repository gets the current user's id converted to a string.
        // loadWinCoin instead takes its uid from the caller.
        getRepo(RoomReposity::class.java).getLhdInitCoin(auid, UserInfoManager.getUserId().toString())
            .subscribe({ model ->
                postInitCoin(model)
            }, { throwable ->
                showInitCoinError(throwable)
            })
    }

    @SuppressLint("CheckResult")
    fun placeBet(auid: String, chooseNum: Int, amount: String, isAll: Int) {
        // chooseNum, amount and isAll go to getLhdChipin unchanged, and no range or format check
        // is made on them here. The signed-in user's id is added the same way as in loadInitCoin.
        getRepo(RoomReposity::class.java).getLhdChipin(
            auid,
            UserInfoManager.getUserId().toString(),
            chooseNum,
            amount,
            isAll
        )
            .subscribe({ model ->
                postBet(model)
            }, { throwable ->
                showBetError(throwable)
            })
    }

    @SuppressLint("CheckResult")
    fun loadSanguoTime() {
        getRepo(RoomReposity::class.java).getSanguoTime().subscribe({ model ->
            postSanguoTime(model)
        }, { throwable ->
            showSanguoTimeError(throwable)
        })
    }


    @SuppressLint("CheckResult")
    fun loadWinCoin(auid: String, uid: String) {
        // Both ids come from the caller, so the win amount can be requested for any uid, not only
        // the signed-in user.
        getRepo(RoomReposity::class.java).getWinCoin(auid, uid).subscribe({ model -> postWinCoin(model) }, { throwable ->
            showWinCoinError(throwable)
        })
    }

}
