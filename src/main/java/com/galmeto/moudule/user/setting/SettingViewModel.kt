/*
 * Backs the settings screen: checkVersion asks ConfigReposity for the android version info and
 * posts the bean to updataLiveData. The class also implements UAuthListener, whose error callback
 * shows the message as a toast.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.NonNull
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.config.ConfigReposity
import java.lang.ref.WeakReference

class SettingViewModel(application: Application) : BaseViewModel(application),UAuthListener {


    /**
     * Kept weak so this view model, which can outlive its activity, does not keep the activity
     * from being collected; it is null until setActivityHandler runs.
     */
    private var activityHandler: WeakReference<IActivityHandler>? = null

    fun setActivityHandler(@NonNull contextHandler: IActivityHandler) {
        activityHandler = WeakReference(contextHandler)
    }

    val updataLiveData: MutableLiveData<UpdateBean> by lazy {
        MutableLiveData<UpdateBean>()
    }

    val loginOutLiveData: MutableLiveData<Unit?> by lazy {
        MutableLiveData<Unit?>()
    }

    val bindWxLiveData: MutableLiveData<Unit?> by lazy {
        MutableLiveData<Unit?>()
    }

    @SuppressLint("CheckResult")
    fun checkVersion() {
        getRepo(ConfigReposity::class.java)
            .getVersion("android", "new")
            .withShowLoading(this)
            .subscribe({
                // Posts the bean whatever its type; SettingActivity chooses between the toast and
                // the dialog.
                updataLiveData.value = it
            }, {
                // Failures are only printed, so the user sees no message when the check fails.
                it.printStackTrace()
            })

    }

    override fun onSuccess(data: ULoginBean?) {

    }

    override fun onError(errorCode: Int, msg: String?) {

            // A null message shows nothing.
            msg?.asToast(getApplication())


    }
}
