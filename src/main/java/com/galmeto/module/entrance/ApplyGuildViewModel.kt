/*
 * Backs the guild joining screen. The full list and search both call organizeList with the user id
 * and a search string. Their results go to separate live data, so a search never replaces the full
 * list. Applying sends the guild's uid, and on success publishes both the model and the button
 * that was tapped. List and search errors are only printed, while apply errors are toasted.
 */
package com.galmeto.module.entrance

import android.annotation.SuppressLint
import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class ApplyGuildViewModel(application: Application) : BaseViewModel(application) {


    val guildListLiveData by lazy { MutableLiveData<List<GuildListModel>>() }
    val searchGuildListLiveData by lazy { MutableLiveData<List<GuildListModel>>() }
    val applyGuildLiveData by lazy { MutableLiveData<GuildListModel>() }
    val applyButtonLiveData by lazy { MutableLiveData<View>() }

    @SuppressLint("CheckResult")
    fun loadGuildList() {
        getRepo(GuildReposity::class.java)
            .organizeList(UserInfoManager.getUserId(), "")
            .subscribe(
                { onGuildListLoaded(it) },
                { logError(it) }
            )
    }

    private fun onGuildListLoaded(data: List<GuildListModel>?) {
        guildListLiveData.value = data
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun searchGuild(search: String) {
        getRepo(GuildReposity::class.java)
            .organizeList(UserInfoManager.getUserId(), search)
            .subscribe(
                { onSearchLoaded(it) },
                { logSearchError(it) }
            )
    }

    private fun onSearchLoaded(data: List<GuildListModel>) {
        searchGuildListLiveData.value = (data)
    }

    private fun logSearchError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun applyGuild(model: GuildListModel, applyBtn: View) {
        getRepo(GuildReposity::class.java)
            .organizeApply(UserInfoManager.getUserId(), model.uid)
            .subscribe(
                { onApplySuccess(model, applyBtn, it) },
                { onApplyError(it) }
            )
    }

    private fun onApplySuccess(model: GuildListModel, applyBtn: View, any: Any){
        applyGuildLiveData
            .value = model
        // The model is set before the button, so the two observers are notified in that order.
        applyButtonLiveData
            .value = applyBtn

    }
    private fun onApplyError(e: Throwable){
        e.message?.asToast(application)
    }

}
