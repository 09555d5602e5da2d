/*
 * Requests the general ranking list and the PK ranking from LiveReposity for the current user,
 * showing a loading indicator, and posts each result into its own LiveData. Both kinds of failure
 * show the error message as a toast, then fire one shared error LiveData with Unit. The PK and
 * error holders are created only when first read.
 */
package com.talbevia.live.activity.ranklist

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

class RankingListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Read directly (a delegated property would clash with its getter below); the other two are
     * Lazy objects read through .value.
     */
    private val rankListLiveData = MutableLiveData<CommonListResult<RankingListModel>>()

    /**
     * Created on the first read of .value, whether by getPkRankLiveData or by onPkRankLoaded.
     */
    private val pkRankLiveData: Lazy<MutableLiveData<CommonParseModel<PKRankModel>>> =
        lazy { MutableLiveData<CommonParseModel<PKRankModel>>() }

    private val rankListLiveErrorData = lazy { MutableLiveData<Unit>() }

    @SuppressLint("CheckResult")
    fun requestPkRanking(type: String) {
        getRepo(LiveReposity::class.java)
            .getPKRanking(UserInfoManager.getUserId(), type)
            .withShowLoading(this)
            .subscribe(::onPkRankLoaded, ::onPkRankFailed)
    }

    private fun onPkRankLoaded(model: CommonParseModel<PKRankModel>?) {
        pkRankLiveData.value.value = model
    }

    /**
     * A failure with a null message shows no toast but still fires the error signal.
     */
    private fun onPkRankFailed(e: Throwable) {
        e.message?.asToast(getApplication())
        rankListLiveErrorData.value.value = Unit
    }

    @SuppressLint("CheckResult")
    fun requestRankingList(
        posi: String,
        type: String
    ) {
        // The current user's id is sent with the board type and period; results and errors return
        // through the two handlers below.
        getRepo(LiveReposity::class.java).getRankingList(UserInfoManager.getUserId(), posi, type)
            .withShowLoading(this)
            .subscribe(::onRankListLoaded, ::onRankListFailed)
    }

    private fun onRankListLoaded(model: CommonListResult<RankingListModel>?) {
        // A null model is stored as is, and the fragment's observer skips it.
        rankListLiveData.value = model
    }

    private fun onRankListFailed(e: Throwable) {
        e.message?.asToast(getApplication())
        rankListLiveErrorData.value.value = Unit
    }

    fun getRankListLiveData(): MutableLiveData<CommonListResult<RankingListModel>> {
        return rankListLiveData
    }

    fun getPkRankLiveData(): MutableLiveData<CommonParseModel<PKRankModel>> {
        return pkRankLiveData.value
    }

    fun getRankListLiveErrorData(): MutableLiveData<Unit> {
        return rankListLiveErrorData.value
    }
}
