/*
 * Marks an official message as read for the current user and publishes the list the repository
 * returns. On success that list goes into officialMsgBeanLiveData. On failure the same live data
 * gets null and the exception is dropped, so observers must treat null as an error. No method here
 * writes officialListLiveData, and reset does nothing.
 */
package com.galmeto.module.chat.office

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.OfficialMessageBean
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.official.OfficialReposity

class OfficialViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {


    val officialListLiveData by lazy { MutableLiveData<List<OfficialMessageBean>>() }
    val officialMsgBeanLiveData by lazy { MutableLiveData<List<OfficialMsgBean>>() }


    fun reset() {
    }


    @SuppressLint("CheckResult")
    fun markMessageRead(msgId: Int) {
        // The user id is read from UserInfoManager at call time. The subscription is neither
        // stored nor disposed.
        getRepo(OfficialReposity::class.java)
                .markOfficialMessageRead(UserInfoManager.getUserId(), msgId)
                .subscribe(
                        {
                            onMarkReadSuccess(it)
                        },
                        {
                            onMarkReadError(it)
                        })
    }

    private fun onMarkReadSuccess(list: List<OfficialMsgBean>) {
        officialMsgBeanLiveData.value = list
    }

    private fun onMarkReadError(e: Throwable) {
        officialMsgBeanLiveData.value = null
    }


}
