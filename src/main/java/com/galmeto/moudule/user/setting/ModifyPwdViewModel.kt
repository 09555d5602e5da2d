/*
 * Drives the account's password flows: sending an SMS code, resetting a forgotten password with
 * that code, changing the password with the old one, checking the current password, and asking
 * whether a password is set. Each public method gets UserReposity, subscribes to its call and
 * hands the outcome to a private success or error handler that posts to a LiveData or shows a
 * toast. submitLostPassword depends on a prior successful sendSmsCode, because it sends the smsId
 * stored from that result. Errors are printed and their message toasted when present; failed
 * password checks are only printed.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppCache
import com.galmeto.base.bean.SetPwdBean
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.common.CommonModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class ModifyPwdViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set to Unit after an SMS code is sent, so the screen can start its countdown.
     */
    val showTimeCountLiveData by lazy {
        MutableLiveData<Unit>()
    }

    /**
     * Empty until sendSmsCode succeeds; each later successful send replaces it, and
     * submitLostPassword always sends the latest value.
     */
    var smsId = ""

    /**
     * True after a lost-password reset succeeds or a password change returns CODE_OK, and false
     * when the change returns any other code.
     */
    val finishLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Receives the whole checkPassword result, so the observer decides what its code means.
     */
    val checkLiveData by lazy {
        MutableLiveData<CommonModel>()
    }

    val isSetLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    @SuppressLint("CheckResult")
    fun sendSmsCode(cellphone: String,areaCode: String) {
        getRepo(UserReposity::class.java)
            .sendSms(cellphone, "3",areaCode)
            .withShowLoading(this).subscribe({
                onSendSmsSuccess(it)
            }, {
                onSendSmsError(it)
            })
    }

    @SuppressLint("CheckResult")
    fun submitLostPassword(cellphone: String, newpasswd: String, smsCode: String,areaCode: String) {
        getRepo(UserReposity::class.java)
            .lostPasswd(cellphone, newpasswd, smsCode, smsId,areaCode)
            .withShowLoading(this).subscribe({
                onLostPasswdSuccess(it)
            }, {
                onLostPasswdError(it)
            })
    }

    @SuppressLint("CheckResult")
    fun resetPassword2(oldPasswd: String, newpasswd: String) {
        getRepo(UserReposity::class.java)
            .resetPassword(oldPasswd, newpasswd).subscribe({
                onResetPasswordSuccess(it)
            }, {
                onResetPasswordError(it)
            })
    }


    private fun onSendSmsSuccess(result: SmsResult) {
        smsId = result.smsid
        Toast.makeText(appContext(this), "验证码发送成功", Toast.LENGTH_SHORT).show()
        showTimeCountLiveData.value = Unit
    }

    private fun onSendSmsError(it: Throwable) {
        it.printStackTrace()
        it.message?.asToast(appContext(this))
    }

    /**
     * Any successful emission counts as success; the payload is not inspected.
     */
    private fun onLostPasswdSuccess(it: Any) {
        finishLiveData.value = true
        Toast.makeText(
            appContext(this),
            AppCache.getApp().getString(R.string.modify_success),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onLostPasswdError(it: Throwable) {
        it.printStackTrace()
        it.message?.asToast(appContext(this))
    }

    private fun onResetPasswordError(it: Throwable) {
        it.printStackTrace()
        it.message?.asToast(getApplication())
    }

    private fun onResetPasswordSuccess(result: CommonModel) {
        // Only CODE_OK finishes the change; for any other code the server message is toasted if
        // there is one.
        if (result.code == CODE_OK) {
            finishLiveData.value = true
            AppCache.getApp().getString(R.string.modify_success).asToast(getApplication())
        } else {
            finishLiveData.value = false
            result.message?.asToast(appContext(this))
        }
    }

    @SuppressLint("CheckResult")
    fun checkPassword2(pass:String){
        getRepo(UserReposity::class.java)
            .checkPassword(pass)
            .subscribe({
                onCheckPasswordSuccess(it)
            },{
                onCheckPasswordError(it)
            })
    }

    private fun onCheckPasswordSuccess(it: CommonModel) {
        checkLiveData.value =it
    }

    /**
     * Failures are only logged, so checkLiveData keeps its previous value and observers are not
     * notified.
     */
    private fun onCheckPasswordError(it: Throwable) {
        it.printStackTrace()
    }


    @SuppressLint("CheckResult")
    fun checkIsSetPassword(){
        getRepo(UserReposity::class.java)
            .isSetPassword()
            .subscribe({
                onIsSetPasswordSuccess(it)
            },{
                onIsSetPasswordError(it)
            })
    }

    private fun onIsSetPasswordSuccess(it: SetPwdBean) {
       // Only isSet == 1 maps to true; 0, 2 or any other value gives false.
       isSetLiveData.value = it.isSet==1
    }

    private fun onIsSetPasswordError(it: Throwable) {
        it.printStackTrace()
        it.message?.asToast(appContext(this))
    }
}
