/*
 * Loads the current user's profile and sets a disturbance value through UserReposity, both keyed
 * by UserInfoManager.userId. Each call subscribes once and passes the result to its own LiveData.
 * fetchUserInfo also writes the profile into UserInfoManager before it notifies observers. Both
 * error handlers are empty, so on failure observers get no update.
 */
package com.galmeto.moudule.user

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class MeViewModel(application: Application) : BaseViewModel(application) {

    val userInfoLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }

    val setDisturbanceLiveData by lazy { MutableLiveData<Any>() }

    /********************************获取用户信息*******************************************/

    /**
     * 获取用户的信息
     */
    @SuppressLint("CheckResult")
    fun fetchUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.userId)
                .subscribe({
                    // The shared cache is updated first, so an observer that reads UserInfoManager
                    // when notified already sees the new profile.
                    UserInfoManager.updateUserInfo(it)
                    userInfoLiveData.value = it
                },{
                    // 服务器错误如何处理 todo
                })
    }

    @SuppressLint("CheckResult")
    fun setDisturbance2(dis: Int) {
        // The user id and the flag are both sent as strings, and whatever the call emits is posted
        // to observers unchanged.
        getRepo(UserReposity::class.java)
                .setDisturbance(UserInfoManager.userId.toString(), dis.toString())
                .subscribe({
                    setDisturbanceLiveData.value = it
                }, {

                })
    }

}
