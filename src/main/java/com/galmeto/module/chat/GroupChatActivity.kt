/*
 * Runs a group chat screen on top of BaseChatActivity, offering photo, camera and red-envelope
 * actions and reacting to its view model's live data. The view model's group info sets the title.
 * Its ban and unban messages lock or unlock the input bar, but only when they target the current
 * user. The red-envelope action opens a send screen under a request code made once per activity,
 * and a matching OK result is wrapped in a RedEnvelopesMessage and sent through the view model.
 * EventBus events rename the title, pass sent messages to the view model, or close the screen when
 * the guild is destroyed.
 */
package com.galmeto.module.chat

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.RequestCodeCreator
import com.calrovel.live.silent.BannedChatHelper
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.event.EventGuildDestroy
import com.galmeto.base.event.EventMessageSend
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.BannedMessage
import com.galmeto.base.msg.custom.RedEnvelopesMessage
import com.galmeto.base.msg.system.UnBannedMessage
import com.galmeto.base.service.redenvelopes.EnvelopesConfig
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import org.greenrobot.eventbus.Subscribe

@Route(path = "/message/group_chat")
class GroupChatActivity : BaseChatActivity<GroupChatViewModel>() {
    /**
     * Created once per activity instance, so onActivityResult can tell the envelope screen's
     * result apart from any other result.
     */
    private val requestCode = RequestCodeCreator.create()

    // Chat input bar of the layout
    private val inputView: ChatInputView
        get() = findViewById(R.id.inputView)

    override fun getOperateActions(): List<OperateAction> {
        return mutableListOf<OperateAction>().apply {
            add(OperateActionFactory.PHOTO_ACTION)
            add(OperateActionFactory.CAMERA_ACTION)
            add(OperateActionFactory.RED_BAG_ACTION)
        }
    }

    private fun updateTitleFromGroupInfo(info: TIMGroupDetailInfo?) {
        // A null info leaves the current title unchanged.
        if (info != null) {
            title = info.groupName
        }
    }

    /**
     * The base class gets the first chance at every action; only when it declines is the
     * red-envelope action handled here, and anything else returns false.
     */
    override fun onOperateActionClick(item: OperateAction): Boolean {
        if (super.onOperateActionClick(item)) {
            return true
        }
        when (item.intent.action) {
            "action_redenvelopes" -> {
                // The member count comes from cached group info, so the line reads "公会共0人" until
                // the view model's group fetch has succeeded.
                val config = EnvelopesConfig(GuildInfoManager.groupId).apply {
                   des2 =  "公会共${viewModel.getMemberCount()}人"
                    showMarkWord = true
                    defaultMarkWord = "恭喜发财，大吉大利"
                    isShowBottonLayout = true
                }
                // The request code travels as an extra so the result returns to onActivityResult
                // and passes its request-code check.
                PRouter.navigate(
                    this,
                    ARouter.getInstance().build("/redenvelopes/send")
                        .withSerializable("EnvelopesConfig",config)
                        .withInt(PRouter.REQUEST_CODE, requestCode)
                )
                return true
            }
        }
     return false
    }


    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.convInfoLiveData.observe(this) {
            updateTitleFromGroupInfo(it)
        }
        viewModel.bannedLiveData.observe(this) {
            handleBannedMessage(it)
        }

        viewModel.unbannedLiveData.observe(this) {
            handleUnbannedMessage(it)
        }
    }

    private fun handleBannedMessage(message: BannedMessage?) {

        message?.apply {
            // Bans on other members only reach the message list. Only the current user's own ban
            // disables input and shows the remaining time formatted from times.
            if (this.forbidden_uid == UserInfoManager.userId) {
                inputView.updateBannedState(true)
                val data = String.format("禁言中，约%s后解禁", BannedChatHelper.formatLeftTime(this.times))
                inputView.setBannedText(data)
                BannedChatHelper.getInstance().fetchForbiddenStatus()
            }
        }

    }

    /**
     * Only an unban aimed at the current user clears the banned state of the input bar.
     */
    private fun handleUnbannedMessage(message: UnBannedMessage?) {
        if (message?.forbidden_uid == UserInfoManager.userId) {
            inputView.updateBannedState(false)
        }
    }

    override fun requestMenuId(): Int = R.menu.menu_chat_group

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // The item is asserted non-null, so a null item throws; any other id falls through to the
        // base class.
        return when (item!!.itemId) {
            R.id.groupDetail -> {
                PRouter.openUrl(this, "/guild/GuildDetails")
                true
            }

            else -> super.onMenuItemClick(item)
        }
    }

    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        // Only "modify_guild_name" is handled; the model's string form becomes the new title, and
        // other messages are ignored.
        when (messageEvent.message) {
            "modify_guild_name" -> {
                title = messageEvent.model.toString()
            }
        }
    }

    @Subscribe
    fun onEvent(event: EventMessageSend) {
        // Messages sent from elsewhere go through notifyNewMessage, the same path that incoming
        // group messages take in the view model.
        viewModel.notifyNewMessage(event.imMessage)
    }

    @Subscribe
    fun onEvent(event: EventGuildDestroy) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result carrying this activity's request code is handled. Data is then
        // asserted non-null, and its "RedEnvelopesSendResult" extra is cast to RedEnvelopesInfo,
        // so a missing extra throws.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            data!!.apply {
                val result = data.getSerializableExtra("RedEnvelopesSendResult") as RedEnvelopesInfo
                val message = RedEnvelopesMessage(result)
                viewModel.sendMessage(message)
            }
        }
    }
}
