/*
 * Sends the invitation code the user entered, together with the current user's id, to join a
 * family, and shows a loading indicator while the request runs. On success the server's result is
 * posted to joinfamilyLiveData and a fixed tip is shown as a toast. On failure, the exception
 * message is shown as a toast if there is one.
 */
package com.galmeto.moudule.user.family

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.JoinFamilyModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class FamilyViewModel(application: Application) : BaseViewModel(application) {
    @SuppressLint("CheckResult")
    fun joinFamily(code: String) {
        getRepo(UserReposity::class.java).joinfamily(UserInfoManager.getUserId(), code)
            .withShowLoading(this).subscribe({
                onJoinFamilySuccess(it)
            }, {
                onJoinFamilyError(it)
            })
    }

    private fun onJoinFamilyError(it: Throwable) {
        it.message?.asToast(this@FamilyViewModel.getApplication())
    }

    private fun onJoinFamilySuccess(it: JoinFamilyModel) {
        // The value is set inside the subscribe success callback, and the toast follows it.
        joinfamilyLiveData.value = it
        Toast.makeText(
            getApplication<Application>(),
            R.string.tips_inform_family,
            Toast.LENGTH_SHORT
        ).show()
    }

    public val joinfamilyLiveData: MutableLiveData<JoinFamilyModel> by lazy {
        MutableLiveData<JoinFamilyModel>()
    }
}
