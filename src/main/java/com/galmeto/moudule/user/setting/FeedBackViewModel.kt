/*
 * Sends feedback for the logged-in user through UserReposity and reports the outcome only by
 * toast. It exposes no LiveData, so the form screen gets no callback and stays open after sending.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class FeedBackViewModel(application: Application) : BaseViewModel(application) {

    @SuppressLint("CheckResult")
    fun submitFeedback(contact: String, content: String) {
        getRepo(UserReposity::class.java).postFeedBack(UserInfoManager.getUserId(), contact, content)
                .withShowLoading(this)
                .subscribe({
                    Toast.makeText(appContext(), appContext().getString(R.string.feedback_success), Toast.LENGTH_SHORT).show()
                }, {
                    it.printStackTrace()
                    // A failure with no message shows the user nothing beyond the printed stack
                    // trace.
                    it.message?.apply {
                        this.asToast(appContext())
                    }
                })
    }
}
