/*
 * Loads the coin package list and submits purchases for server-side redemption through
 * UserReposity. Each successful result goes to its own LiveData for the dialog to observe, and
 * failures are only printed.
 */
package com.galmeto.base.dialog.recharge

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class PayVm(application: Application) : BaseViewModel(application) {

    val googleOrderLiveData: MutableLiveData<GoogleOrderModel> by lazy {
        MutableLiveData<GoogleOrderModel>()
    }

    val googleConinsLiveData: MutableLiveData<GoogleConinsModel> by lazy {
        MutableLiveData<GoogleConinsModel>()
    }

    /**
     * Sends the current user id with the receipt, sku and signature. A reply carrying the new coin
     * total is what triggers consumption in the dialog.
     */
    @SuppressLint("CheckResult")
    fun googlepaytransaction(receipt:String,sku:String,inappSignature:String) {
        getRepo(UserReposity::class.java)
            .googlepaytransaction(UserInfoManager.getUserId().toString(),receipt,sku,inappSignature)
            .subscribe({
                // Assigns value rather than posting, which requires the result to arrive on the
                // main thread.
                googleConinsLiveData.value= it
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun qygoogleorderlist() {
        getRepo(UserReposity::class.java)
            .qygoogleorderlist()
            .subscribe({
                // A new list replaces the previous value, and the dialog's observer rebuilds its
                // packages from it.
                googleOrderLiveData.value= it
            }, {
                it.printStackTrace()
            })
    }
}
