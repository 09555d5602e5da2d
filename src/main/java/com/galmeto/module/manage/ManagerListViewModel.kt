/*
 * Backs a manager-editing screen that loads the guild member list, searches members by id, grants
 * the manager role and removes members, each through one GuildReposity request for
 * UserInfoManager.userId. Successful results go into LiveData holders, and failures take three
 * paths: list-load errors are printed, search errors are posted as the Throwable itself to a
 * separate LiveData, and add or delete errors become toasts. Add and delete both post to the same
 * LiveData, so an observer sees that something changed but not which action caused it. The public
 * names after the getters are aliases that forward to the methods below.
 */
package com.galmeto.module.manage

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class ManagerListViewModel : BaseViewModel {

    private val membersLiveData = lazy {
        MutableLiveData<GuildMemberListModel>()
    }

    private val addOrDelLiveData = lazy {
        MutableLiveData<Any>()
    }

    private val searchListLiveData = lazy {
        MutableLiveData<List<GuildMemberListModel.MemeberBean>>()
    }

    private val searchErrorListLiveData = lazy {
        MutableLiveData<Any>()
    }

    constructor(application: Application) : super(application)

    fun getMembersLiveData() = membersLiveData.value

    fun getAddOrDelLiveData() = addOrDelLiveData.value

    fun getSearchListLiveData() = searchListLiveData.value

    fun getSearchErrorListLiveData() = searchErrorListLiveData.value

    /**
     * These aliases return the same instances as the getters above, so observing through either
     * name works.
     */
    fun getGuildMembersLiveData() = getMembersLiveData()

    fun getManagersChangedLiveData() = getAddOrDelLiveData()

    fun getSearchResultLiveData() = getSearchListLiveData()

    fun getSearchEmptyLiveData() = getSearchErrorListLiveData()

    fun loadGuildMembers() = loadMembers()

    fun addManagers(addUid: String) = addManager(addUid)

    fun deleteManager(delUid: String) = removeMember(delUid)

    private fun publishMembers(
        viewModel: ManagerListViewModel,
        model: GuildMemberListModel
    ) {
        viewModel.getMembersLiveData().value = model
    }

    private fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun publishSearchResults(viewModel: ManagerListViewModel, list:List<GuildMemberListModel.MemeberBean>){
        viewModel.getSearchListLiveData().value = list
    }
    private fun showSearchError(viewModel: ManagerListViewModel,throwable: Throwable){
        // The observer gets the Throwable as a value, so a failed search can be told apart from a
        // result list.
        viewModel.getSearchErrorListLiveData().value = throwable
    }


    private fun publishAddResult(viewModel: ManagerListViewModel,obj: Any){
        // Posts the raw response body; publishDelResult writes the same holder, so a delete and an
        // add look alike to observers.
        viewModel.getAddOrDelLiveData().value = obj

    }
    private fun showAddError(viewModel: ManagerListViewModel, throwable: Throwable){
        throwable.message?.asToast(viewModel.getApplication())

    }


    private fun publishDelResult(viewModel: ManagerListViewModel,obj: Any){
        viewModel.getAddOrDelLiveData().value = obj

    }
    private fun showDelError(viewModel: ManagerListViewModel, throwable: Throwable){
        throwable.message?.asToast(viewModel.getApplication())

    }


    @SuppressLint("CheckResult")
    fun loadMembers() {
        getRepo(GuildReposity::class.java).organizeMemberList(UserInfoManager.userId, "", "1")
            .subscribe({
                publishMembers(this, it)
            }, {
                printError(it)
            })
    }


    @SuppressLint("CheckResult")
    fun searchMembers(searchId:String){
        // The typed id goes in as the search argument with the same third argument loadMembers
        // uses; results arrive as a plain list, not a full member model.
        getRepo(GuildReposity::class.java).searchMemberList(UserInfoManager.userId, searchId, "1")
                .subscribe({
                    publishSearchResults(this, it)
                }, {
                    showSearchError(this,it)
                })
    }

    @SuppressLint("CheckResult")
    fun addManager(addUid:String){
        getRepo(GuildReposity::class.java).addOrgAdmin(UserInfoManager.userId, addUid)
            .subscribe({
                publishAddResult(this,it)
            },{
                showAddError(this,it)
            })
    }

    @SuppressLint("CheckResult")
    fun removeMember(delUid:String){
        // The current user's id fills both of the first two positions, with the target uid last.
        getRepo(GuildReposity::class.java).delOrgMember(UserInfoManager.userId,UserInfoManager.userId, delUid)
                .subscribe({
                    publishDelResult(this,it)
                },{
                    showDelError(this,it)
                })
    }
}
