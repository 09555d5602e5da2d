/*
 * Fetches the current user's backpack items and sends prop-use requests through the gift
 * repository, then publishes each result to LiveData for observers. Every call subscribes once:
 * success posts the data or model, and failure posts Unit to the matching error LiveData.
 */
package com.galmeto.lib_giftview.fragment

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity

class BackPackViewModel(application: Application) : BaseViewModel(application) {
    val backpackList by lazy { MutableLiveData<List<PackbackPropModel>>() }
    val backpackError by lazy { MutableLiveData<Unit>() }

    val useBackpack by lazy { MutableLiveData<PackbackPropModel>() }
    val useBackpackerror by lazy { MutableLiveData<Unit>() }

    @SuppressLint("CheckResult")
    fun loadBackpack() {
        getRepo(GiftReposity::class.java)
            .rucksack(UserInfoManager.getUserId()).subscribe({
                backpackList.value = it
            }, {
                backpackError.value = Unit
            })
    }

    @SuppressLint("CheckResult")
    fun useProp(liverId:String,prid: String, model: PackbackPropModel) {
        getRepo(GiftReposity::class.java)
            .useprop(UserInfoManager.getUserId(), liverId,prid.toInt()).subscribe({
                useBackpack.value = model
            }, {
                useBackpackerror.value = Unit
            })
    }
}
