/*
 * Loads gift-bag details and submits Google Play purchase results through RechargeReposity,
 * publishing each successful result to its own LiveData for observers. Neither subscription keeps
 * its disposable. A bag-info failure shows a toast with the error message and prints the stack
 * trace, while a transaction failure is only printed.
 */
package com.galmeto.base.dialog.special

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.GiftBagModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeReposity

class GiftBagViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Created lazily on first access, so observers and the success callbacks below share one
     * instance per view model.
     */
    val bagInfoLiveData: MutableLiveData<GiftBagModel> by lazy {
        MutableLiveData<GiftBagModel>()
    }
    val googleConinsLiveData: MutableLiveData<GoogleConinsModel> by lazy {
        MutableLiveData<GoogleConinsModel>()
    }

    @SuppressLint("CheckResult")
    fun getBagInfo(sign: String) {
        getRepo(RechargeReposity::class.java).getBagInfo(sign).subscribe({
            // Setting value is only allowed on the main thread, so this relies on the stream
            // delivering its result there.
            bagInfoLiveData.value = it
        }, {
            ToastUtil.showToast(AppCache.getContext(), it.message)
            it.printStackTrace()
        })
    }


    @SuppressLint("CheckResult")
    fun googlepaytransaction(receipt: String, sku: String, inappSignature: String) {
        // The current user id is converted to a string and sent ahead of the receipt, sku and
        // signature.
        getRepo(RechargeReposity::class.java).googlepaytransaction(
            UserInfoManager.getUserId().toString(),
            receipt, sku, inappSignature)
            .subscribe({
                googleConinsLiveData.value = it
            }, { it.printStackTrace() })
    }

}
