/*
 * Sends a follow request for a live room's host and publishes the response to followLiveData. The
 * request passes the current user id, the action "follow", the host's uid and an empty string to
 * UserReposity.followUser. An error is printed and its message passed to asToast.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class FocusLiverTipViewModel(application: Application) : BaseViewModel(application) {
    val followLiveData by lazy { MutableLiveData<FollowResponse?>() }


    @SuppressLint("CheckResult")
    fun followUser(liveModel: LiveModel) {
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), "follow", liveModel.host.uid, "")
            .map {
                // A response whose code differs from CODE_OK becomes a RenovaceException and goes
                // to the error branch, so followLiveData only receives successful responses.
                if (CODE_OK != it.code) {
                    throw RenovaceException(it.code, it.message)
                }
                it
            }.subscribe({
                followLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication<Application>())
            })
    }
}
