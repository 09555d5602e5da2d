/*
 * Loads the rooms the signed-in user runs or manages into roomsLiveData, using that user's id. On
 * error the message is toasted and the LiveData keeps its last value. Each call to loadRooms
 * fetches again and replaces the list.
 */
package com.galmeto.moudule.user.manage

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The rooms the signed-in user runs or manages (live/mymanagergroup). */
class RoomManagerViewModel(application: Application) : BaseViewModel(application) {
    val roomsLiveData = MutableLiveData<List<ManagerModel>>()

    @SuppressLint("CheckResult")
    fun loadRooms() {
        getRepo(UserReposity::class.java).getManager(UserInfoManager.getUserId().toString())
                .subscribe({ roomsLiveData.value = it }, { it.message?.asToast() })
    }
}
