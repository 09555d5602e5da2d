/*
 * Decides how a viewer enters a live room and reports each outcome through three LiveData fields.
 * enterLiveRoom sends managers straight to enterRoom with secret "1". Other users first go through
 * a blacklist lookup against the host's group. If the lookup finds no entry, a secret room is
 * handed to showSecretDialogLiveModel, and any other room is entered with an empty secret. If it
 * finds an entry, blackDialogLiveData fires. Network errors are printed and shown as a toast when
 * they carry a message.
 */
package com.galmeto.live.room.ViewerActivity

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

open class FamliyLiveListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Receives the requested room paired with the entry response after enterRoom succeeds.
     */
    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }
    /**
     * Fires with Unit when the blacklist lookup returns a nonzero count.
     */
    val blackDialogLiveData by lazy { MutableLiveData<Unit>() }
    /**
     * Receives a secret room that passed the blacklist check; enterRoom is not called for it here.
     */
    val showSecretDialogLiveModel by lazy { MutableLiveData<LiveModel>() }

    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // The host uid fills both id slots and the current user id is sent last. countNum 0 counts
        // as not listed, and any other value, including a negative one, counts as listed.
        getRepo(LiveReposity::class.java)
            .getGroupManage(
                0,
                liveModel.host.uid,
                liveModel.host.uid,
                "blacklist",
                "search",
                UserInfoManager.getUserId(),
            )
            .withShowLoading(this)
            .subscribe(
                { result ->
                    if (result.countNum == 0) {
                        if (liveModel?.isSecret == true) {
                            showSecretDialogLiveModel.value = liveModel!!
                        } else {
                            enterRoom(liveModel!!, "")
                        }
                    } else {
                        blackDialogLiveData.value = Unit
                    }
                },
                { e ->
                    e.printStackTrace()
                    // An error with a null message is only printed, with no toast.
                    e.message?.asToast(getApplication())
                }
            )
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java)
            .getEntenModel(
                liveModel.host.uid,
                liveModel.avRoomId,
                secret,
                UserInfoManager.getUserId(),
                )
            .withShowLoading(this)
            .subscribe(
                { entenModel ->
                    entenModelLiveData.value = EnterRoomWrap(liveModel = liveModel, entenModel = entenModel, )
                },
                { e ->
                    e.printStackTrace()
                    e.message?.asToast(getApplication())
                }
            )
    }

    /**
     * Bundles the room with its entry data so observers get both in a single emission.
     */
    class EnterRoomWrap(
        val liveModel: LiveModel,
        val entenModel: EntenModel
    )

    fun enterLiveRoom(liveModel: LiveModel) {
        /**
         * Without stored user info nothing is requested and no LiveData emits.
         */
        val userInfo = UserInfoManager.getUserInfo() ?: return
        /**
         * Managers skip the blacklist lookup and the secret prompt entirely.
         */
        if (userInfo.isManager()) {
            enterRoom(liveModel, "1")
        } else {
            checkBlacklist(liveModel)
        }
    }
}
