/*
 * Fetches the current user's level from UserReposity and publishes it on userLevelLiveData for
 * MyLevelActivity to observe.
 */
package com.galmeto.moudule.user.level

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class MyLevelViewModel(application: Application) : BaseViewModel(application) {
    val userLevelLiveData : MutableLiveData<UserLevelModel> by lazy {
        MutableLiveData<UserLevelModel>()
    }

    @SuppressLint("CheckResult")
    fun fetchUserLevel() {
        // The user id is sent as a string. A success sets the LiveData value, while an error is
        // only printed and leaves the LiveData unchanged.
        getRepo(UserReposity::class.java)
                .getUserLevel(UserInfoManager.getUserId().toString())
                .subscribe({ model ->
                    userLevelLiveData.value = model
                }, { e ->
                    e.printStackTrace()
                })
    }
}
