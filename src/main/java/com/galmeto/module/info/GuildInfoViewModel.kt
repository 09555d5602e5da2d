/*
 * Loads one guild's details and sends a membership application for the current user, both through
 * GuildReposity with UserInfoManager.userId as the caller. Each call subscribes to the repository
 * stream and hands the result to a private helper, which writes it into a LiveData the screen
 * observes. Application failures become a toast, while failures loading details are only printed.
 * Both LiveData holders are created lazily on the first getter call, so observers and writers
 * share the same instance.
 */
package com.galmeto.module.info

import android.annotation.SuppressLint
import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class GuildInfoViewModel : BaseViewModel {
    /**
     * Holds a Lazy rather than the LiveData itself; every .value read returns the one instance
     * built on first access.
     */
    private val guildInfoLiveData = lazy {
        MutableLiveData<GuildInfoModel>()
    }
    private val applyButtonLiveData = lazy {
        MutableLiveData<Any>()
    }

    constructor(application: Application) : super(application)

    fun getGuildInfoLiveData() = guildInfoLiveData.value

    fun getApplyButtonLiveData() = applyButtonLiveData.value

    private fun publishGuildInfo(
        viewModel: GuildInfoViewModel,
        model: GuildInfoModel
    ) {
        // LiveData's setValue only works on the main thread, so the repository stream must deliver
        // its result there.
        viewModel.getGuildInfoLiveData().value = model
    }

    private fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onApplySuccess(
        viewModel: GuildInfoViewModel,
        applyBtn: View,
        obj: Any
    ) {
        viewModel.getApplyButtonLiveData().value = obj
    }

    private fun showErrorToast(viewModel: GuildInfoViewModel, throwable: Throwable) {
        throwable.message?.asToast(viewModel.getApplication())
    }

    @SuppressLint("CheckResult")
    fun loadGuildInfo(organize_id: String) {
        getRepo(GuildReposity::class.java).getOrganizeInfo(UserInfoManager.userId, organize_id)
            .subscribe({model ->
                publishGuildInfo(this, model)
            },{
                printError(it)
            })
    }

    @SuppressLint("CheckResult")
    fun applyToGuild(organizeId: String,applyBtn:View){
        getRepo(GuildReposity::class.java).organizeApply(UserInfoManager.userId,organizeId)
            .subscribe({
                // Observers receive the response body, not the clicked button, so this view model
                // keeps no view of a screen that is recreated.
                onApplySuccess(this,applyBtn,it)
            },{
                showErrorToast(this,it)
            })
    }

}
