/*
 * Runs a one-to-one chat screen on top of BaseChatActivity, with photo and camera actions and a
 * gift action when the environment enables gifts. It also handles an invite-to-guild action. Live
 * data from PrivateChatViewModel drive the options menu (follow and block state), the title (peer
 * nickname) and the gift list. A user-type listener is registered in setViewData and unregistered
 * in onDestroy, and it rebuilds the input bar's actions whenever the guild user type changes.
 */
package com.galmeto.module.chat

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.toast.ToastUtil
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.constants.UserType
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction

@Route(path = "/message/private_chat")
class PrivateChatActivity : BaseChatActivity<PrivateChatViewModel>() {

    // Chat input bar of the layout
    private val inputView: ChatInputView
        get() = findViewById(R.id.inputView)

    override fun onOperateActionClick(item: OperateAction): Boolean {
        if (super.onOperateActionClick(item)) {
            return true
        }
        when (item.intent.action) {
            "action_invite_guild" -> {
                // Only users whose guild user type ranks above Normal can invite; others get a
                // toast asking them to join a guild. The action counts as handled in both cases.
                if (GuildInfoManager.userType > UserType.Normal.type) {
                    viewModel.openInviteGuildAnchorConfirm()
                } else {
                    ToastUtil.show(this, "请先加入公会")
                }
                return true
            }
        }
        return false
    }

    override fun getOperateActions(): List<OperateAction> {
        return mutableListOf<OperateAction>().apply{
            add(OperateActionFactory.PHOTO_ACTION)
            add(OperateActionFactory.CAMERA_ACTION)
            // EnvironmentConfig is read on every call, so calling this again rebuilds the list
            // from the current setting.
            if(EnvironmentConfig.isOpenGift) add(OperateActionFactory.GIFT_ACTION)
        }

    }

    override fun onInviteRejected() {
        super.onInviteRejected()
        // After a rejection, the user type is reloaded, which can in turn fire
        // userTypeChangeListener.
        viewModel.loadOrganizeUserType()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Follow and block changes ignore their value and only invalidate the menu, so the menu is
        // rebuilt from current state.
        viewModel.followStatuLiveData.observe(this, {
            invalidateMenu(it)
        })
        viewModel.blackStatuLiveData.observe(this, {
            invalidateMenu(it)
        })

        viewModel.userInfoLiveData.observe(this, {
            updateTitleFromUserInfo(it)
        })

        viewModel.giftData.observe(this, {
            showGrabGifts(it)
        })
    }

    /**
     * Any non-null result rebuilds the whole action list; the content of data itself is not read.
     */
    private var userTypeChangeListener = object : Callback<OrganizeUserTypeBean>{
        override fun onResult(data: OrganizeUserTypeBean?) {
            data?.apply {
                inputView.setOperateActions(getOperateActions())
            }
        }
    }

    override fun onDestroy() {
        // Unregistering with false mirrors the registration with true in setViewData, and is done
        // before base teardown.
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, false)
        super.onDestroy()
    }

    private fun invalidateMenu(it: Boolean?) {
        invalidateOptionsMenu()
    }

    private fun updateTitleFromUserInfo(it: UinfoModelWrap?) {
        // The info is asserted non-null, so a null value from the live data throws.
        title = it!!.nickname
    }

    /**
     * Keeps only grabs whose category parses to 6, so "6" is kept and "3" dropped. A non-numeric
     * category throws NumberFormatException, and a null model leaves the bar's gift list
     * unchanged.
     */
    private fun showGrabGifts(it: GiftModel?) {
        val grabs = ArrayList<GiftModel.GrabsBean>()
        if (it != null) {
            for (grabsBean in it.grabs) {
                val category = grabsBean.category
                if (Integer.parseInt(category) == 6) {
                    grabs.add(grabsBean)
                }
            }
            inputView.setGiftList(grabs)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        viewModel.loadGiftList()
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, true)
        // The voice button is hidden when UserInfoManager.isPeiliaoRoom is true and shown
        // otherwise.
        inputView.setVoiceButtonVisibility(if(UserInfoManager.isPeiliaoRoom) View.GONE else View.VISIBLE)
    }

}
