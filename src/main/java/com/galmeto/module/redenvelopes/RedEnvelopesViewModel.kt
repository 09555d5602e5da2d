/*
 * Runs the red-envelope server calls. Each method subscribes to a RedEnvelopesReposity stream and
 * posts the outcome to its LiveData, which the screens observe. A failed load posts null, so
 * observers must handle null. A failed send posts a toast message instead.
 */
package com.galmeto.module.redenvelopes

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity

class RedEnvelopesViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    val redConfigLiveData: MutableLiveData<RedEnvelopesAssignConfig> by lazy { MutableLiveData<RedEnvelopesAssignConfig>() }

    val sendLiveData: MutableLiveData<RedEnvelopesInfo> by lazy { MutableLiveData<RedEnvelopesInfo>() }

    val groupDetailLiveData: MutableLiveData<RedEnvelopesOpenDetail> by lazy { MutableLiveData<RedEnvelopesOpenDetail>() }

    /**
     * If either id is missing, the request is skipped and null is posted at once, the same as
     * after a failed load.
     */
    fun fetchGroupRedList(groupId: String?, redEnvelopeId: String?) {
        if (groupId != null && redEnvelopeId != null) {
            getRepo(RedEnvelopesReposity::class.java)
                    .getGroupRedList(UserInfoManager.getUserId(), groupId, redEnvelopeId)
                    .subscribe({
                        groupDetailLiveData.value = it
                    }, {
                        groupDetailLiveData.value = null
                    })
        } else {
            groupDetailLiveData.value = null
        }
    }

    /**
     * getOpenDetail and loadOpenDetail are aliases for groupDetailLiveData and fetchGroupRedList.
     */
    fun getOpenDetail() = groupDetailLiveData

    fun loadOpenDetail(groupId: String?, redEnvelopeId: String?) = fetchGroupRedList(groupId, redEnvelopeId)

    fun fetchRedConfig() {
        getRepo(RedEnvelopesReposity::class.java)
                .getRedConfig()
                .subscribe({
                    redConfigLiveData.value = it
                }, {
                    redConfigLiveData.value = null
                })
    }

    /**
     * The amount and count are sent as the strings the caller supplies. Success feeds
     * sendLiveData. Failure leaves sendLiveData untouched and shows the error's message after a
     * fixed prefix.
     */
    fun sendGroupRedEnvelope(groupId: String, totalMoney: String, totalNum: String, sendWord: String) {
        getRepo(RedEnvelopesReposity::class.java)
                .sendGroupRed(UserInfoManager.getUserId(), groupId, totalMoney, totalNum, sendWord)
                .subscribe({
                    sendLiveData.value = it
                }, {
                    showToastLiveData.value = "红包发送失败:" + it.message
                })
    }

}
