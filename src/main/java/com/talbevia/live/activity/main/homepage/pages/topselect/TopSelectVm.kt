/*
 * Requests selected-feed pages from CircleReposity and publishes each result list, or null on
 * failure, to topSelectLiveData, while carrying the response's lastId cursor into the next
 * request.
 */
package com.talbevia.live.activity.main.homepage.pages.topselect

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.circle.CircleReposity

class TopSelectVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val topSelectLiveData: MutableLiveData<List<TopSelectBean>> by lazy {
        MutableLiveData<List<TopSelectBean>>()
    }
    /**
     * Starts at "0", is sent with every request and is replaced by each successful response.
     */
    var lastId: String = "0"

    @SuppressLint("CheckResult")
    fun requestTopSelect(page: Int) {
        getRepo(CircleReposity::class.java).getTopSelect(
                UserInfoManager.getUserId(), page, lastId
        ).subscribe(
                {
                    // Updated before the value is posted, so observers that read lastId see the
                    // new cursor.
                    lastId = it.lastId
                    topSelectLiveData.value = it.data
                },
                {
                    // Null tells the fragment the fetch failed; the error message, when present,
                    // is also shown as a toast.
                    topSelectLiveData.value = null
                    it.printStackTrace()
                    it.message?.asToast()
                }
        )
    }
}
