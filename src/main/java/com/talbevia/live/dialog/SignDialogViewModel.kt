/*
 * Sends the sign-in request for the dialog and reports success through a LiveData that carries no
 * value, only the event.
 */
package com.talbevia.live.dialog

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class SignDialogViewModel(application: Application) : BaseViewModel(application) {
    val singLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    @SuppressLint("CheckResult")
    fun signIn() {
        // Sends the current user id; success posts Unit to the dialog's observer, and a failure is
        // only printed, so no event reaches the dialog.
        getRepo(UserReposity::class.java).signin(UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe({
                singLiveData.value = Unit
            }, {
                it.printStackTrace()
            })
    }
}
