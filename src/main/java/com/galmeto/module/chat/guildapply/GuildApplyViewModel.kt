/*
 * Loads pending guild applications for the current user and carries out accept or refuse
 * decisions. loadApplyList puts the list into a lazily created LiveData. dealApply sends the
 * decision to GuildReposity. On success with type 1 it also sends a GuildInviteAcceptMessage to
 * the guild's IM group, then publishes the handled item through the result LiveData. Errors from
 * dealApply reach the screen as a toast through showToastLiveData.
 */
package com.galmeto.module.chat.guildapply

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage
import com.galmeto.base.service.guild.GuildReposity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class GuildApplyViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    private val applyListLazy = lazy { MutableLiveData<List<ApplyMemberModel>>() }
    private val applyResultLazy = lazy { MutableLiveData<ApplyMemberModel>() }
    fun getApplyListLiveData(): MutableLiveData<List<ApplyMemberModel>> {
        return applyListLazy.value
    }

    fun getApplyResultLiveData(): MutableLiveData<ApplyMemberModel> {
        return applyResultLazy.value
    }

    /**
     * A failed load posts nothing.
     */
    fun loadApplyList() {
        getRepo(GuildReposity::class.java)
            .getApplyList(UserInfoManager.getUserId())
            .subscribe({
                postApplyList(it)
            }) {
            }
    }

    /**
     *  @param type 1同意
     */
    fun dealApply(item: ApplyMemberModel, type: Int) {
        // GuildInfoManager.getOrganizeUserType() must be non-null here, or the !! throws
        // NullPointerException before any request is made.
        getRepo(GuildReposity::class.java)
            .dealGuildApply(
                item.uid,
                GuildInfoManager.getOrganizeUserType()!!.organize_id,
                "", "list", type
            ).subscribe({
                onApplyDealt(type, item, it)
            }) {
                onDealError(it)
            }
    }

    private fun onApplyDealt(type: Int, model: ApplyMemberModel, it: Any?) {
        // The accept message is sent without waiting, and its success or failure does not affect
        // the result LiveData set right after.
        if (type == 1) {//同意邀请
            sendAcceptMessage(model)
        }
        getApplyResultLiveData().value = model
    }

    private fun sendAcceptMessage(model: ApplyMemberModel) {
        val message =
            GuildInviteAcceptMessage(model.uid, model.nickname, GuildInfoManager.getGroupId())
        // The message goes to the group conversation with GuildInfoManager's group id, the same id
        // carried inside the message.
        MessageSender.sendMessage(
            TIMConversationType.Group, GuildInfoManager.getGroupId(),
            message, object : TIMValueCallBack<TIMMessage> {
                override fun onSuccess(msg: TIMMessage) {

                }

                override fun onError(code: Int, desc: String) {

                }
            }
        )
    }

    private fun onDealError(it: Throwable) {
        // Throwable.message can be null, and then the toast LiveData is set to null.
        showToastLiveData.value = it.message
    }

    private fun postApplyList(it: List<ApplyMemberModel>) {
        getApplyListLiveData().value = it
    }
}
