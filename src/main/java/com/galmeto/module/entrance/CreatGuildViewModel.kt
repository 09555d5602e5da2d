/*
 * Loads a guild's info by organization id and submits edits to its name, cover and statement.
 * Loaded info goes to guildInfoLiveData. Edit results go to createLiveData, and edit failures put
 * the exception message into messageLiveData. Load failures are only printed, so guildInfoLiveData
 * keeps its old value.
 */
package com.galmeto.module.entrance

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.CreateGuildModel
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class CreatGuildViewModel(application: Application) : BaseViewModel(application) {

    val createLiveData by lazy { MutableLiveData<CreateGuildModel>() }
    val messageLiveData by lazy { MutableLiveData<String>() }
    val guildInfoLiveData by lazy { MutableLiveData<GuildInfoModel>() }

    @SuppressLint("CheckResult")
    fun loadGuildInfo(organizeId: String) {
        getRepo(GuildReposity::class.java)
            .getOrganizeInfo(UserInfoManager.getUserId(), organizeId)
            .subscribe(
                { onGuildInfoLoaded(it) },
                { logInfoError(it) }
            )
    }

    private fun onGuildInfoLoaded(model: GuildInfoModel?) {
        guildInfoLiveData.value = model
    }

    private fun logInfoError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun editGuild(guildName: String, guildCover: String, guildStatement: String) {
        getRepo(GuildReposity::class.java)
            .editOrganizeDatum(
                UserInfoManager.getUserId(),
                guildName,
                guildCover,
                guildStatement
            )
            .subscribe(
                { onCreateSuccess(it) },
                { onCreateError(it) }
            )
    }

    private fun onCreateSuccess(model: CreateGuildModel) {
        createLiveData.value = model
    }

    private fun onCreateError(throwable: Throwable) {
        // The message may be null, and observers then receive null.
        messageLiveData.value = throwable.message
    }
}
