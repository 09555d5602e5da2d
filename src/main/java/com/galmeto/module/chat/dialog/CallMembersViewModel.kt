/*
 * Holds the data for a member picker: one LiveData for the organisation's full member list and one
 * for search results. loadMembers and searchMembers each call GuildReposity with the current user
 * id and "0", and on success write the result into the matching LiveData; errors are only printed.
 * Both LiveData objects are created lazily on first use, so the fragment observing them and the
 * success callbacks share one instance.
 */
package com.galmeto.module.chat.dialog

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class CallMembersViewModel(application: Application) : BaseViewModel(application) {

    fun getMembersListLiveData(): MutableLiveData<GuildMemberListModel> {
        return membersListLazy.value
    }

    fun getSearchListLiveData(): MutableLiveData<List<GuildMemberListModel.MemeberBean>> {
        return searchListLazy.value
    }

    private val membersListLazy =
        lazy { MutableLiveData<GuildMemberListModel>() }

    private val searchListLazy =
        lazy { MutableLiveData<List<GuildMemberListModel.MemeberBean>>() }

    @SuppressLint("CheckResult")
    fun loadMembers() {
        getRepo(GuildReposity::class.java)
            .organizeMemberList(
                UserInfoManager.getUserId(),
                "", "0"
            ).subscribe({
                postMemberList(it)
            }) {
                logMemberListError(it)
            }
    }

    @SuppressLint("CheckResult")
    fun searchMembers(searchId: String) {
        getRepo(GuildReposity::class.java)
            .searchMemberList(
                UserInfoManager.getUserId(),
                searchId, "0"
            ).subscribe({
                postSearchResult(it)
            }) {
                logSearchListError(it)
            }
    }

    private fun postMemberList(it: GuildMemberListModel) {
        // Assigning value, not postValue, means this only works when the callback runs on the main
        // thread, as LiveData checks.
        getMembersListLiveData().value = it
    }

    private fun logMemberListError(it: Throwable) {
        it.printStackTrace()
    }

    private fun postSearchResult(it: List<GuildMemberListModel.MemeberBean>) {
        getSearchListLiveData().value = it
    }

    private fun logSearchListError(it: Throwable) {
        it.printStackTrace()
    }
}
