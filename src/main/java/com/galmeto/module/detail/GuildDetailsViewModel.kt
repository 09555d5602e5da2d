/*
 * Runs the guild detail actions through GuildReposity: loading the current user's organization
 * info, upgrading it, destroying it and removing a member. Each success writes the result into
 * that action's own live data. Each failure only toasts the exception message and leaves the live
 * data unchanged, so observers see successes only. Destroy also posts EventGuildDestroy on the
 * default EventBus.
 */
package com.galmeto.module.detail

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildDetailsModel
import com.galmeto.base.event.EventGuildDestroy
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import org.greenrobot.eventbus.EventBus

class GuildDetailsViewModel(application: Application) : BaseViewModel(application) {


    val createLiveData by lazy { MutableLiveData<GuildDetailsModel>() }
    val updateOrganizeLiveData by lazy { MutableLiveData<Any>() }
    val destroyOrganizeLiveData by lazy { MutableLiveData<Any>() }
    val leaveOrganizeLiveData by lazy { MutableLiveData<Any>() }

    @SuppressLint("CheckResult")
    fun loadMyOrganizeInfo() {
        // Like upgrade and destroy, this sends the current user id rather than an organization id.
        getRepo(GuildReposity::class.java)
            .myOrganizeInfo(UserInfoManager.getUserId())
            .subscribe(
                { onInfoLoaded(it) },
                { onInfoError(it) }
            )
    }

    private fun onInfoLoaded(detailsModel : GuildDetailsModel){
        createLiveData
            .value = detailsModel
    }
    private fun onInfoError(e: Throwable){
        // A throwable with a null message produces no toast at all, because of the ?. call.
        e.message?.asToast(application)
    }

    @SuppressLint("CheckResult")
    fun upgradeOrganize2() {
        getRepo(GuildReposity::class.java)
            .upgradeOrganize(UserInfoManager.getUserId())
            .subscribe(
                { onUpgradeSuccess(it) },
                { onUpgradeError(it) }
            )
    }

    private fun onUpgradeSuccess(any: Any){
        updateOrganizeLiveData.value = any
    }
    private fun onUpgradeError(e: Throwable){
        e.message?.asToast(application)
    }


    @SuppressLint("CheckResult")
    fun destroyOrganize2(){
        getRepo(GuildReposity::class.java)
            .destroyOrganize(UserInfoManager.getUserId())
            .subscribe(
                { onDestroySuccess(it) },
                { onDestroyError(it) }
            )
    }

    private fun onDestroySuccess(any: Any){
        // The event is posted first and the live data is set after, so bus subscribers hear of the
        // destroy as well as this screen's observers.
        EventBus.getDefault().post(EventGuildDestroy())
        destroyOrganizeLiveData.value = any
    }
    private fun onDestroyError(e: Throwable){
        e.message?.asToast(application)
    }


    @SuppressLint("CheckResult")
    fun leaveOrganize(organizeId : String, leaveId : String , outForm : String){
        getRepo(GuildReposity::class.java)
            .leaveOrganizeMember(organizeId, leaveId, outForm)
            .subscribe(
                { onLeaveSuccess(it) },
                { onLeaveError(it) }
            )
    }

    private fun onLeaveSuccess(any: Any){
        leaveOrganizeLiveData
            .value = any
    }
    private fun onLeaveError(e: Throwable){
        e.message?.asToast(application)
    }

}
