/*
 * Fetches the guild member list for the current user and publishes only its admin entries as the
 * managers list the screen observes; errors are printed and leave the LiveData unchanged.
 */
package com.galmeto.module.manage

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class ManageViewModel : BaseViewModel {

    private val managersListLiveData = lazy {
        MutableLiveData<List<GuildMemberListModel.MemeberBean>>()
    }

    constructor(application: Application) : super(application)

    fun getManagersListLiveData() = managersListLiveData.value

    /**
     * Public alias of loadManagers; both issue the same request.
     */
    fun loadManagersList() = loadManagers()

    private fun publishAdmins(viewModel: ManageViewModel, model: GuildMemberListModel) {
        viewModel.getManagersListLiveData().value = model.admin
    }

    private fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }


    @SuppressLint("CheckResult")
    fun loadManagers() {
        // Uses the same arguments as ManagerListViewModel.loadMembers, which publishes the whole
        // model instead of only the admin list.
        getRepo(GuildReposity::class.java).organizeMemberList(UserInfoManager.userId, "", "1")
                .subscribe({
                    publishAdmins(this, it)
                }, {
                    printError(it)
                })
    }
}
