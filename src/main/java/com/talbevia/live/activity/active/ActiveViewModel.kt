package com.talbevia.live.activity.active

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity

/**
 * Results and failures are posted to separate LiveData, so the screen can tell an empty list from
 * an error.
 */
class ActiveViewModel(application: Application) : BaseViewModel(application) {

    val activeTabLiveData by lazy { MutableLiveData<List<ActiveTabModel>>() }

    val activeTabErrorLiveData by lazy { MutableLiveData<Unit>() }

    //请求Tab数据
    @SuppressLint("CheckResult")
    fun requestActiveTabs(page: Int) {
        // The page is sent as a string along with the current user id. The returned list carries
        // no page number.
        getRepo(ConfigReposity::class.java).activeColumn(
            UserInfoManager.getUserId(),
            page.toString()
        )
            .withShowLoading(this)
            .subscribe({
                activeTabLiveData.value = it
            }, {
                // Unit only signals that the request failed.
                activeTabErrorLiveData.value = Unit
            })
    }
}
