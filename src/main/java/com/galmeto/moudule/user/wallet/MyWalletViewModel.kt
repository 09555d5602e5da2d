/*
 * Runs the wallet feature's requests through UserReposity and publishes each successful result to
 * its own lazily created MutableLiveData, which the activities observe. Each method fetches the
 * repository with getRepo, subscribes, and assigns the result on success or prints the stack trace
 * on error; only exchangeShellToCoin also shows the error message as a toast. The Google payment
 * and order-list methods feed LiveData that neither wallet activity here observes.
 */
package com.galmeto.moudule.user.wallet

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.PearlBean
import com.galmeto.base.bean.ShellToCoinResultModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class MyWalletViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Lazy creation means each LiveData exists only once something reads it, such as an activity
     * registering an observer.
     */
    val walletLiveData: MutableLiveData<MyWalletModel> by lazy { MutableLiveData<MyWalletModel>() }
    val pearlLiveData: MutableLiveData<List<PearlBean>> by lazy { MutableLiveData<List<PearlBean>>() }
    val resultLiveData: MutableLiveData<ShellToCoinResultModel> by lazy { MutableLiveData<ShellToCoinResultModel>() }
    val googleOrderLiveData: MutableLiveData<GoogleOrderModel> by lazy { MutableLiveData<GoogleOrderModel>() }
    val googleConinsLiveData: MutableLiveData<GoogleConinsModel> by lazy { MutableLiveData<GoogleConinsModel>() }

    fun exchangeShellToCoin(shell: String) {
        getRepo(UserReposity::class.java)
            .shellToCoin(
                UserInfoManager.getUserId(),
                shell
            )
            .subscribe(
                {
                    // Observed by ExchangeCoinsActivity, which replaces its balances and shows a
                    // success toast.
                    resultLiveData.value = it
                },
                {
                    it.printStackTrace()
                    // A throwable with no message produces no toast, only the printed stack trace.
                    it.message?.asToast(getApplication())
                }
            )
    }

    @SuppressLint("CheckResult")
    fun loadCoinList() {
        getRepo(UserReposity::class.java).requestCoinList()
            .subscribe(
                {
                    // Replaces the whole option list shown by CoinListAdapter.
                    pearlLiveData.value = it
                },
                {
                    it.printStackTrace()
                }
            )
    }
    @SuppressLint("CheckResult")
    fun googlepaytransaction(receipt:String,sku:String,inappSignature:String) {
        getRepo(UserReposity::class.java).googlepaytransaction(UserInfoManager.getUserId().toString(),receipt,sku,inappSignature)
            .subscribe(
                {
                    googleConinsLiveData.value = it
                },
                {
                    it.printStackTrace()
                }
            )
    }
    @SuppressLint("CheckResult")
    fun loadWallet() {
        getRepo(UserReposity::class.java)
            .getMyWallet(UserInfoManager.getUserId().toString())
            .subscribe(
                {
                    // MyWalletActivity updates its labels and its cached balances from this value.
                    walletLiveData.value = it
                },
                {
                    it.printStackTrace()
                }
            )
    }

   @SuppressLint("CheckResult")
    fun qygoogleorderlist() {
       getRepo(UserReposity::class.java).qygoogleorderlist()
            .subscribe(
                {
                    googleOrderLiveData.value = it
                },
                {
                    it.printStackTrace()
                }
            )
    }

}
