/*
 * Fetches fan and followed-user pages of 10 from FansFollowListReposity and hands each result or
 * failure to the single registered FollowFansListner. Until setListener is called, those callbacks
 * are dropped. Follow and unfollow requests go through UserReposity. Responses with a non-OK code
 * are turned into exceptions and shown as a toast, while accepted ones are published on
 * followLiveData and, when flagged, on showYaMedalsLiveData.
 */
package com.galmeto.moudule.user.fanslistfollow

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.fansfollowlist.FansFollowListReposity
import com.galmeto.base.service.user.UserReposity

class FansListFollowViewModel(application: Application, data: Bundle?) :
        BaseViewModel(application, data) {
    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val followLiveData: MutableLiveData<FollowWrap> by lazy {
        MutableLiveData<FollowWrap>()
    }

    @SuppressLint("CheckResult")
    fun followUser(cpncernModel: CpncernModel, type: String) {
        val repo = getRepo(UserReposity::class.java)
        // The signed-in user acts on the row's uid, and the caller supplies the type as "follow"
        // or "cancel". checkResponse then sends non-OK codes to the error branch.
        repo.followUser(UserInfoManager.getUserId(), type, cpncernModel.uid, "")
                .map { checkResponse(it) }
                .subscribe({
                    if (it.isYaMedals) {
                        showYaMedalsLiveData.value = Unit
                    }
                    if (it.isData) {
                        // This is emitted only when the response's isData is set. following is
                        // true only when a follow, not a cancel, was requested.
                        followLiveData.value = FollowWrap(cpncernModel, type == "follow")
                    }
                }) {
                    it.printStackTrace()
                    // Failures, including the RenovaceException from checkResponse, show a toast
                    // only when their message is non-empty.
                    if (!TextUtils.isEmpty(it.message)) {
                        Toast.makeText(getApplication<Application>(), it.message!!, Toast.LENGTH_SHORT).show()
                    }
                }
    }

    fun loadFansList(uid: Int, page: Int) {
        getRepo(FansFollowListReposity::class.java).getFansList(uid, page, 10).subscribe({
            onFansListLoaded(it)
        }) {
            onFansListError(it)
        }
    }

    private fun onFansListError(it: Throwable?) {
        listener?.onError()
    }

    fun loadConcernList(uid: Int, page: Int) {
        getRepo(FansFollowListReposity::class.java).getMyConcernList(uid, page, 10).subscribe({
            onConcernListLoaded(it)
        }) {
            onConcernListError(it)
        }
    }

    private fun onConcernListError(it: Throwable?) {
        listener?.onError()
    }

    private fun onConcernListLoaded(it: CommonParseModel<List<CpncernModel>>) {
        listener?.onDataLoaded(it.npi, it.data)
    }

    private fun onFansListLoaded(it: CommonParseModel<List<CpncernModel>>) {
        // The fans endpoint reports follow-back state in isFollow. Copying it into is_concern lets
        // the adapter and the activity's toggle read one flag for both list types.
        it.data?.forEach {
            it.setIs_concern(it.isFollow)
        }
        listener?.onDataLoaded(it.npi, it.data)
    }

    private fun checkResponse(response: FollowResponse): FollowResponse {
        if (CODE_OK != response.code) {
            throw RenovaceException(response.code, response.message)
        }
        return response
    }

    private var listener: FollowFansListner? = null

    fun setListener(listner: FollowFansListner) {
        this.listener = listner
    }

    interface FollowFansListner {
        fun onDataLoaded(npi: Int, data: List<CpncernModel>)

        fun onError()
    }

    /**
     * Pairs the model whose row should change with the direction that was requested.
     */
    class FollowWrap(val cpncernModel: CpncernModel, val following: Boolean) {

    }
}
