/*
 * Submits identity verification through UserReposity while showing a loading indicator. On success
 * it reloads the user info, stores it in UserInfoManager, shows a toast and publishes the new auth
 * status on identityAuthLiveData for the screen. Failures of either request only produce a toast.
 */
package com.galmeto.moudule.user.identity

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class IdentityAuthViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Emits only after a successful submit followed by a successful reload; the value is null if
     * no user info is cached.
     */
    val identityAuthLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    @SuppressLint("CheckResult")
    private fun loadUserInfo() {
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.getUserId())
            .subscribe({ userInfo -> onUserInfoLoaded(userInfo) },
                { throwable -> onLoadError(throwable) })

    }

    @SuppressLint("CheckResult")
    fun submitIdentityAuth(
        cardname: String,
        cardid: String,
        cellphone: String
    ) {
        getRepo(UserReposity::class.java)
            .identityAuth(
                UserInfoManager.getUserId(),
                cardname,
                cardid,
                cellphone
            ).withShowLoading(this)
            .subscribe(
                { response -> onSubmitSuccess(response) },
                { throwable -> onSubmitError(throwable) }
            )

    }

    /**
     * 提交成功,更新状态
     */
    private fun onSubmitSuccess(response: Any?) {
        // The submit response is ignored; the new status comes from refetching the user info.
        loadUserInfo()
    }

    /**
     * 提交失败
     */
    private fun onSubmitError(throwable: Throwable) {
        // A throwable without a message shows nothing.
        throwable.message?.asToast(getApplication<Application>())
    }


    /**
     * 用户信息加载成功
     */
    private fun onUserInfoLoaded(userInfo: UserInfo) {
        // The cache must be updated before posting, because the activity re-reads the status from
        // UserInfoManager rather than using the emitted value.
        UserInfoManager.updateUserInfo(userInfo)
        Toast.makeText(getApplication<Application>(), R.string.identity_submitted, Toast.LENGTH_SHORT).show()
        identityAuthLiveData.value = UserInfoManager.getUserInfo()?.authStatus
    }


    /**
     * 用户信息加载失败
     */
    private fun onLoadError(throwable: Throwable) {
        // Leaves identityAuthLiveData untouched, so the screen keeps its previous status view.
        ToastUtil.show(AppCache.getApp(), throwable.message)
    }

}
