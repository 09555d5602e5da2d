/*
 * Holds the state for the VIP and noble screen. The activity writes the route level and anchor uid
 * into it, loadVipHonor fetches the current user's honor data into vipHonor and vipNobleLiveData,
 * and loadCustomerService hands the returned message to ExclusiveCustomerHelper. Failures of both
 * requests are only printed.
 */
package com.galmeto.moudule.user.vip

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity

class VipNobleViewModel(application: Application) : BaseViewModel(application) {

    var vipHonor:ViphonorModel?=null
    /**
     * Created on first access, and getVipHonorLiveData returns this same instance.
     */
    val vipNobleLiveData:MutableLiveData<ViphonorModel> by lazy { MutableLiveData<ViphonorModel>() }
    var vipLevel:String ="0"
    var anchorUid:String?=""

    fun getVipHonorLiveData(): MutableLiveData<ViphonorModel> = vipNobleLiveData

    fun getVipHonor2(): ViphonorModel? = vipHonor

    @SuppressLint("CheckResult")
    fun loadVipHonor(){

        // onVipHonorLoaded sets the LiveData through setValue, which LiveData only allows on the
        // main thread, so this stream must deliver its result there.
        getRepo(UserReposity::class.java)
            .getVipHonor(UserInfoManager.getUserId())
            .subscribe({onVipHonorLoaded(it)}, {onVipHonorError(it)})
    }

    @SuppressLint("CheckResult")
    fun loadCustomerService(){
        getRepo(ConfigReposity::class.java)
            .qyWeiXin(UserInfoManager.getUserId())
            .subscribe({showExclusiveMessage(it)}, {onExclusiveError(it)})
    }

    private fun onVipHonorLoaded(b: ViphonorModel?) {
        // The cached field and the LiveData are given the same object, even when it is null.
        vipHonor = b
        vipNobleLiveData.value = vipHonor
    }

    private fun onVipHonorError(t:Throwable) {
        t.printStackTrace()
    }

    private fun showExclusiveMessage(t: CommonListResult<Any>) {
        ExclusiveCustomerHelper().saveOfficialAccount(t.message)
    }

    private fun onExclusiveError(t:Throwable) {
        t.printStackTrace()
    }

}
