/*
 * Fetches a fan ranking for a uid and period through UserReposity. A success is published on
 * fansRankLiveData, and a failure is published as Unit on fansFieldLiveData, so observers tell the
 * two outcomes apart by which LiveData emits.
 */
package com.galmeto.moudule.user.fansrank

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

//粉丝榜数据请求
class FansRankViewModel(application: Application) : BaseViewModel(application) {
    val fansRankLiveData: MutableLiveData<CommonListResult<GuardianModel>> by lazy { MutableLiveData<CommonListResult<GuardianModel>>() }
    val fansFieldLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    @SuppressLint("CheckResult")
    fun fetchFansRank(uid: String, tag: String) {
        // Always requests page 1 and sends the current user's id as the last argument. The
        // subscription is not stored, so the request cannot be cancelled from here.
        getRepo(UserReposity::class.java).getFansRankList(uid, tag, 1, UserInfoManager.getUserId().toString()).subscribe({ onRankLoaded(it) }, { onRankLoadError(it) })
    }

    private fun onRankLoaded(result: CommonListResult<GuardianModel>) {
        fansRankLiveData.value = result
    }

    private fun onRankLoadError(e: Throwable) {
        e.printStackTrace()
        // Unit carries no error detail; the throwable itself is only printed.
        fansFieldLiveData.value=Unit
    }
}
