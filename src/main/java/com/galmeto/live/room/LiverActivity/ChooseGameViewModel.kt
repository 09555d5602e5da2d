/*
 * Sends a game-change request for the current user through RoomReposity. The server's reply string
 * goes to changeGameLivedata for ChooseGameDialog to apply, and failures are printed and shown as
 * a toast.
 */
package com.galmeto.live.room.LiverActivity

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

class ChooseGameViewModel(application: Application) :
    BaseViewModel(application)
{
    /**
     * The subscription is not kept, so nothing disposes it if the view model is cleared first.
     */
    @SuppressLint("CheckResult")
    fun changeGame(type:String) {
        getRepo(RoomReposity::class.java).getChangeGame(
            UserInfoManager.getUserId().toString() + "",
            type).subscribe({
                postGameType(it)},{onChangeGameError(it)})
    }

    /**
     * 切换游戏状态变化
     */
    val changeGameLivedata: MutableLiveData<String> by lazy {
        // Created on first access, so the dialog's observer and postGameType share one instance.
        MutableLiveData<String>()
    }



    private fun postGameType(it: String?) {
        // Assigning value rather than calling postValue requires this callback to run on the main
        // thread.
        changeGameLivedata.value = it
    }




    private fun onChangeGameError(it: Throwable) {
        it.printStackTrace()
        ToastUtil.show(AppCache.getContext(), it.message)
    }

}
