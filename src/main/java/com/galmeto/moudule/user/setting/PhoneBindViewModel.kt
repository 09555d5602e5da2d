/*
 * Drives the phone binding screen through the user repository. sendSms2 stores the returned smsId,
 * and bindPhone and unbindPhone then send the number, the code and that smsId for the current user
 * id. Results reach the view as toasts and through the two LiveData fields. They also reach the
 * cellphone field of UserInfoManager's cached user info, which SettingActivity reads when it
 * resumes.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class PhoneBindViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Emits Unit once per successful code send; it carries no data, only the event.
     */
    val showTimeCountLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val bindPhoneLivedata: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Holds the id from the most recent successful sendSms2 and keeps its initial value until a
     * send succeeds; bind and unbind pass whatever it holds.
     */
    var smsId = ""

    @SuppressLint("CheckResult")
    fun bindPhone(cellphone:String,code:String,areaCode: String) {
        getRepo(UserReposity::class.java)
            .bindMobilePhone(UserInfoManager.getUserId(),cellphone ,code,smsId,areaCode)
            .withShowLoading(this)
            .subscribe({
                Toast.makeText(appContext(),"绑定成功", Toast.LENGTH_SHORT).show()
                // Set to true here and false in the error branch, so observers learn the outcome
                // either way.
                bindPhoneLivedata.value = true
                UserInfoManager.getUserInfo()?.cellphone = cellphone
            },{
                bindPhoneLivedata.value = false
                it.printStackTrace()
                it.message?.asToast(appContext())
            })
    }

    @SuppressLint("CheckResult")
    fun unbindPhone(cellphone:String,code:String) {
        getRepo(UserReposity::class.java)
            .cancelBindPhone(UserInfoManager.getUserId(),cellphone ,code,smsId)
            .withShowLoading(this)
            .subscribe({
                Toast.makeText(appContext(),"取消绑定成功", Toast.LENGTH_SHORT).show()
                // Clearing the cached number makes SettingActivity show its unbind text on its
                // next resume, since it tests the number with TextUtils.isEmpty.
                UserInfoManager.getUserInfo()?.cellphone = ""
            },{
                it.printStackTrace()
                it.message?.asToast(appContext())
            })
    }

    @SuppressLint("CheckResult")
    fun sendSms2(cellphone: String, type: String,areaCode: String) {
        getRepo(UserReposity::class.java)
            .sendSms(cellphone ,type,areaCode)
            .withShowLoading(this)
            .subscribe({
                // Stored first, so a bind attempted right after this send uses the new id.
                smsId = it.smsid
                Toast.makeText(appContext(),"验证码发送成功", Toast.LENGTH_SHORT).show()
                showTimeCountLiveData.value = Unit
            },{
                it.printStackTrace()
                it.message?.asToast(appContext())
            })
    }
}
