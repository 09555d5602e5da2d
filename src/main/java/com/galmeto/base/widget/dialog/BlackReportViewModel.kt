/*
 * Runs the member-moderation requests for BlackReporDialog through the guild and user
 * repositories, and reports each outcome by toast and by posting to LiveData the dialog observes.
 * Mute status and unmute results go to bannedTalkData and unforbiddenLiveData. Leave, blacklist
 * and report successes all post Unit to dissMissLiveData. A successful removal also sends a
 * GuildLeaveMessage to the guild group conversation, and a successful send is announced on the
 * default EventBus. Failures only show the error message.
 */
package com.galmeto.base.widget.dialog

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.R
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.event.EventMessageSend
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildLeaveMessage
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import org.greenrobot.eventbus.EventBus

class BlackReportViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The three streams are created lazily on first access, which happens when the dialog
     * subscribes to them.
     */
    val dissMissLiveData by lazy {
        MutableLiveData<Unit>()
    }

    val unforbiddenLiveData by lazy {
        MutableLiveData<Any>()
    }

    val bannedTalkData by lazy {
        MutableLiveData<BannedTalkBean>()
    }

    @SuppressLint("CheckResult")
    fun checkIsForbidden(memberId: String) {
        getRepo(GuildReposity::class.java)
                .checkIsForbidden(memberId)
                .subscribe({
                    // The bean can be null, which the dialog treats as not muted.
                    bannedTalkData.value = it
                }, {
                    // On failure bannedTalkData keeps its previous value, so the dialog's isBanned
                    // stays false.
                    it.message?.asToast(getApplication())
                })

    }


    @SuppressLint("CheckResult")
    fun leaveOrganizeMember(leaveUid: String, name: String) {
        var reposity = getRepo(GuildReposity::class.java)
        // Requires a logged-in user, since the non-null assertion on getUserInfo throws otherwise;
        // the current user's uid is the acting member.
        reposity.leaveOrganizeMember(UserInfoManager.getUserInfo()!!.uid, leaveUid, "organize")
                .subscribe({
                    //向群内发送一条离会消息
                    sendLeaveMessage(leaveUid, name)
                    // The leave message is sent before the dialog is told to close, and its result
                    // does not affect this step.
                    dissMissLiveData.value = Unit
                    "已请离工会".asToast(getApplication())
                }, {
                    it.message?.asToast(getApplication())
                })
    }

    @SuppressLint("CheckResult")
    fun optionBlackList(uid: Int) {
        var reposity = getRepo(UserReposity::class.java)
        // The current user adds uid to their own blacklist.
        reposity.optionBlackList(UserInfoManager.getUserId(), uid, "add")
                .withShowLoading(this)
                .subscribe({
                   dissMissLiveData.value = Unit
                    ToastUtil.show(getApplication(), R.string.tips_add_blackList)
                }, {
                    // This error code gets a fixed toast; every other error shows its raw message
                    // and prints its stack trace.
                    if (it.message == "Err_SNS_BlackListAdd_Already_Exist") {
                        "該用戶已被拉黑".asToast(getApplication())

                    } else {
                        it.message?.asToast(getApplication())
                        it.printStackTrace()
                    }

                })
    }


    @SuppressLint("CheckResult")
    fun reportUser(reason: String, uidToReport: Int) {

        val reposity = getRepo(UserReposity::class.java)
        // reason is the text chosen in the report-reason list.
        reposity.reportUser(UserInfoManager.getUserId(), uidToReport, reason)
                .withShowLoading(this)
                .subscribe({
                    dissMissLiveData.value = Unit
                    "舉報成功".asToast(getApplication())
                }, {
                    it.message?.asToast(getApplication())
                    it.printStackTrace()
                })
    }


    @SuppressLint("CheckResult")
    fun unforbiddenTalk(bannedId:String){
        getRepo(GuildReposity::class.java)
                .unforbiddenTalk(UserInfoManager.getUserId(),bannedId)
                .subscribe({
                    // The response is passed on unchanged; the observer only uses it as a signal.
                    unforbiddenLiveData.value = it
                    "解禁成功".asToast(getApplication())

                },{
                    it.message?.asToast(getApplication())
                })
    }

    private fun sendLeaveMessage(uid: String, nickName: String) {
        val message: GuildLeaveMessage =
                GuildLeaveMessage(uid, nickName, GuildInfoManager.getGroupId())
        // The conversation id and the message's group id both come from
        // GuildInfoManager.getGroupId.
        TIMManager.getInstance().getConversation(
                TIMConversationType.Group,
                GuildInfoManager.getGroupId()
        ).sendMessage(
                message.buildTimMsg(),
                object : TIMValueCallBack<TIMMessage> {
                    // Send errors are ignored, so a failed leave message produces no toast and no
                    // event.
                    override fun onError(i: Int, s: String) {}
                    override fun onSuccess(timMessage: TIMMessage) {
                        // Posts the same message object that was built above.
                        EventBus.getDefault().post(EventMessageSend(message))

                    }
                })
    }

}
