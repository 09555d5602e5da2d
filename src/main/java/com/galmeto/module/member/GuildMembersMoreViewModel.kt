/*
 * Drives a guild member list where the user can follow a member or remove one from the guild.
 * Member lists come from GuildReposity and follow requests from UserReposity, and each result is
 * written into its own LiveData for the screen. Follow responses pass through validateFollow, so a
 * non-OK code becomes an error and reaches showFollowError as a toast. On success, the follow path
 * can raise two independent signals. Leave and follow results publish the member bean the caller
 * passed in rather than the server body, so observers know which row changed.
 */
package com.galmeto.module.member

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity

class GuildMembersMoreViewModel : BaseViewModel {
    private val membersListLiveData = lazy {
        MutableLiveData<GuildMemberListModel>()
    }

    private val leaveLiveData = lazy {
        MutableLiveData<GuildMemberListModel.MemeberBean>()
    }
    private val followlLiveData = lazy {
        MutableLiveData<GuildMemberListModel.MemeberBean>()
    }

    /**
     * Carries no data; each post of Unit only signals that a follow response had isYaMedals set.
     */
    private val showYaMedalsLiveData = lazy {
        MutableLiveData<Unit>()
    }

    constructor(application: Application) : super(application)

    fun getMembersListLiveData() = membersListLiveData.value

    fun getLeaveLiveData() = leaveLiveData.value

    fun getFollowlLiveData() = followlLiveData.value
    fun getShowYaMedalsLiveData() = showYaMedalsLiveData.value

    /**
     * Alias of getFollowlLiveData; both return the same holder.
     */
    fun getFollowLiveData() = getFollowlLiveData()

    fun loadMemberList(searchId: String, isNew: String) = loadMembers(searchId, isNew)

    fun changeConcern(memeberBean: GuildMemberListModel.MemeberBean, type: String) = followMember(memeberBean, type)

    fun removeMember(memberBean: GuildMemberListModel.MemeberBean, out_form: String) = leaveOrganize(memberBean, out_form)


    private fun publishMembers(viewModel: GuildMembersMoreViewModel, model: GuildMemberListModel) {
        viewModel.getMembersListLiveData().value = model
    }


    private fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun validateFollow(followResponse: FollowResponse): FollowResponse {
        // Any code other than CODE_OK is thrown inside map, which sends the stream to the error
        // callback instead of onFollowResponse.
        if (CODE_OK != followResponse.code) {
            throw RenovaceException(followResponse.code, followResponse.message)
        }
        return followResponse
    }

    private fun onFollowResponse(
        viewModel: GuildMembersMoreViewModel,
        memeberBean: GuildMemberListModel.MemeberBean, followResponse: FollowResponse
    ) {

        // The two checks are independent: a response with both flags set posts the medal signal
        // first and then the followed member.
        if (followResponse.isYaMedals) {
            viewModel.getShowYaMedalsLiveData().value = Unit
        }
        if (followResponse.isData) {
            viewModel.getFollowlLiveData().value = memeberBean


        }

    }

    private fun showFollowError(viewModel: GuildMembersMoreViewModel, t: Throwable) {
        t.printStackTrace()
        // TextUtils.isEmpty is true for null as well as for empty text, so the !! below runs only
        // on a non-null message.
        if (!TextUtils.isEmpty(t.message)) {
            Toast.makeText(viewModel.getApplication(), t.message!!, Toast.LENGTH_SHORT).show()
        }
    }


    private fun onLeaveSuccess(
        viewModel: GuildMembersMoreViewModel,
        memberBean: GuildMemberListModel.MemeberBean,
        obj: Any
    ) {
        // Observers receive the bean of the member who left, not the response object, so they can
        // drop that entry.
        viewModel.getLeaveLiveData().value = memberBean
    }

    private fun showLeaveError(viewModel: GuildMembersMoreViewModel, throwable: Throwable) {
        throwable.message?.asToast(viewModel.getApplication())
    }


    @SuppressLint("CheckResult")
    fun loadMembers(searchId: String, isNew: String) {
        getRepo(GuildReposity::class.java).organizeMemberList(UserInfoManager.userId, searchId, isNew)
                .subscribe({
                    publishMembers(this, it)
                }, {
                    printError(it)
                })

    }

    @SuppressLint("CheckResult")
    fun leaveOrganize(memberBean: GuildMemberListModel.MemeberBean, out_form: String) {
        // userId is converted with toString here, whereas the other calls pass it directly.
        getRepo(GuildReposity::class.java).leaveOrganizeMember(UserInfoManager.userId.toString(), memberBean.uid, out_form)
            .subscribe({
                onLeaveSuccess(this, memberBean, it)
            }, {
                showLeaveError(this, it)
            })

    }

    @SuppressLint("CheckResult")
    fun followMember(memeberBean: GuildMemberListModel.MemeberBean, type: String) {
        getRepo(UserReposity::class.java).followUser(UserInfoManager.userId, type, memeberBean.uid, "")
            .map { validateFollow(it) }
            .subscribe({
                onFollowResponse(this, memeberBean, it)


            }, {
                showFollowError(this, it)
            })
    }
}
