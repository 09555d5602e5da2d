/*
 * Runs a chat screen: it feeds a message list, a text, voice, image and gift input bar, and
 * @mention editing into a view model, and turns the view model's live data back into list and
 * input updates. setViewData wires the views and then starts the view model. observeLiveData puts
 * pulled history pages before the loaded messages and passes each new message to the adapter. Gift
 * sending is split across two calls: onSendGift stores the gift and a pending GiftInfoMessage, and
 * onSendGiftResult later reads both, so a result must follow an onSendGift. onPause saves the
 * draft and onDestroy removes the lifecycle-free new-message observer.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.matisse.KdMatisse
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.ClipboardUtil
import com.quararen.widget.PopMenuSupport
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.GiftInfo
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.live.room.dialog.CommDialog
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GiftInfoMessage
import com.galmeto.base.service.user.UserReposity
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.chatinput.voice.RecorderHelper
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.dialog.CallMemberDialog
import com.galmeto.module.chat.event.EventInvite
import com.galmeto.module.chat.util.BigAnimationUtil
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.tencent.imsdk.TIMElemType
import kotlinx.android.synthetic.main.chat_chat_detail.*
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern

/**
 * Subclasses supply the view model type and the input bar's operate actions, and may override the
 * invite hooks that onEvent calls.
 */
abstract class BaseChatActivity<M : BaseMessageViewModel> : BaseActivity<M>(), IVoiceRecord,
    ChatInputView.OperateActionClickListener, ChatInputView.SendGiftClickListener,
    ChatAdapter.ViewHolderEventListener {

    /**
     * These lazy holders build their objects on first use through the private getters below, so
     * nothing is created until a message, gift or recording needs it.
     */
    private val bigAnimationFactory = lazy { BigAnimationUtil() }
    private val mAdapter = lazy { ChatAdapter().also { it.eventListener = this } }

    private val recorder = lazy { RecorderHelper() }

    /**
     * Built by onSendGift and sent by onSendGiftResult; it must be set before any gift result
     * arrives.
     */
    private lateinit var gitInfoMesssage: GiftInfoMessage

    /**
     * Registered with observeForever in observeLiveData, so it is not bound to the activity
     * lifecycle and only stops receiving messages when onDestroy removes it.
     */
    private val messageObserver = Observer<IMMessage<*>?> { m ->
        if (m != null) {
            // The filter depends on the runtime class's simple name, so only a subclass named
            // exactly PrivateChatActivity gets it. A message is dropped when another user sent it
            // and that user is not the peer from viewModel.getUserId(), or when this user sent it
            // and the message's conversation peer is a different user.
            if (javaClass.simpleName == "PrivateChatActivity") {
                // Ignore messages that belong to another conversation
                if ((m.userId != UserInfoManager.getUserId().toString() && viewModel.getUserId() != m.userId)
                    || (m.userId == UserInfoManager.getUserId().toString() && m.timMessage != null && m.timMessage.conversation != null && viewModel.getUserId() != m.timMessage.conversation.peer)
                ) {
                    return@Observer
                }
                // Marks the message read unless it is this user's own message and its userId
                // differs from the peer id.
                if (!m.isSelf || viewModel.getUserId() == m.userId) {
                    m.setRead()
                }
            }

            // The same adapter pair is used for history in observeLiveData, which passes different
            // flags.
            getChatAdapter().addData(m)
            getChatAdapter().addMessages(listOf(m), false, true)
            scrollToLatestMessage()
            // Only gifts received from the other side are animated here; gifts this user sends are
            // animated in onSendGiftResult after the server confirms them.
            if (m is GiftInfoMessage && !m.isSelf) {
                playBigGiftSvga(m.giftInfo.svg)
            }
        }
    }

    private val pattern = lazy { Pattern.compile("@([^@\\s]*)\\s?") }

    override fun requestLayoutId(): Int {
        return R.layout.chat_chat_detail
    }

    protected abstract fun getOperateActions(): List<OperateAction>

    override fun setViewData(savedInstanceState: Bundle?) {
        // Pull-to-refresh asks the view model for more messages; the msgListLiveData observer
        // inserts them at index 0 and ends the refresh animation.
        refreshLayout.setOnRefreshListener {
            viewModel.loadMessages()
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        messageRv.layoutManager = layoutManager
        messageRv.adapter = getChatAdapter()



        // Tapping the empty container collapses the input panels.
        mContainer.setOnClickListener {
            inputView.resetPanels()
        }


        // Returns false so the RecyclerView still scrolls and handles clicks; only the finger-up
        // event collapses the panels.
        messageRv.setOnTouchListener(object : View.OnTouchListener{
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP){
                    LogUtil.error("messageRv ACTION_UP")
                    inputView.resetPanels()
                }

                return false
            }
        }
        )

        // The activity itself serves as voice-record callback, operate-action listener and gift
        // listener, so the input bar calls back into startRecord, onOperateActionClick and
        // onSendGift.
        inputView.setFragmentManager(supportFM)
        inputView.setOperateActions(getOperateActions())
        inputView.setVoiceRecord(this)
        inputView.setOperateActionClickListener(this)
        inputView.setSendGiftClickListener(this)
        // Scrolls when a bottom panel opens, so the latest message stays visible above it.
        inputView.setOnBottomShowListener(object : ChatInputView.OnBottomShowListener {
            override fun onBottomShow(isShow: Boolean) {
                if (isShow) {
                    scrollToLatestMessage()
                }
            }
        })


        inputView.getInputEditText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The newly inserted text is s[start, start + count); any insertion that contains
                // "@", typed or pasted, opens the member picker.
                val insertStr = s?.subSequence(start, start + count)
                if (insertStr != null && insertStr.contains("@")) {
                    CallMemberDialog().apply {
                        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                if (any is String) {
                                    // Replaces the last inserted character with "@name ". Typing
                                    // "@" at index 3 (start 3, count 1) and picking "Tom" replaces
                                    // range 3..4 with "@Tom ", and the cursor goes to 3 + 3 + 2 =
                                    // 8, just after the space.
                                    val s = s!!.replaceRange(
                                        start + count - 1,
                                        start + count,
                                        "@" + any + " "
                                    )
                                    this@BaseChatActivity.inputView.setInputText(s)
                                    this@BaseChatActivity.inputView.getInputEditText()
                                        .setSelection(start + any.length + 2)
                                }
                                super.onDialogPositiveClick(dialog, any)
                            }
                        })
                    }.show(supportFragmentManager)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Backspace right after an @mention removes the whole mention
        inputView.getInputEditText().setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Acts only on key-down, so one press is handled once; when a range is selected,
                // the default delete runs instead.
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    val s = inputView.getInputEditText().text.toString()
                    val cursorPosition = inputView.getInputEditText().selectionStart
                    if (cursorPosition != inputView.getInputEditText().selectionEnd) {
                        return@setOnKeyListener false
                    }
                    // Only the text before the cursor is searched, and s2 keeps everything after
                    // it unchanged.
                    val s1 = s.substring(0, cursorPosition)
                    val s2 = s.substring(cursorPosition)
                    val matcher = getAtPattern().matcher(s1)
                    if (matcher.find()) {
                        // The pattern has one group, so groupCount() - 1 is 0 and the whole match
                        // is taken, "@" and trailing space included. With "hi @Tom " and the
                        // cursor at the end, s3 is "hi " and the cursor moves to 3.
                        val deleteStr = matcher.group(matcher.groupCount() - 1)
                        val s3 = s1.removeSuffix(deleteStr)
                        val newCursorPosition = s3.length
                        inputView.setInputText(s3 + s2)

                        inputView.getInputEditText().setSelection(newCursorPosition)
                        // Returning true consumes the key, so the default one-character delete
                        // does not also run.
                        return@setOnKeyListener true
                    }
                }
            }
            return@setOnKeyListener false
        }
        // The EventBus registration made here is undone in onDestroy; the view model is started
        // only after every listener is in place.
        registerEventBus(this)
        viewModel.onStart()
        viewModel.initData()
    }

    private fun getAtPattern(): Pattern {
        return pattern.value
    }

    private fun getRecorderHelper(): RecorderHelper {
        return recorder.value
    }

    private fun getBigAnimationUtil(): BigAnimationUtil {
        return bigAnimationFactory.value
    }

    private fun getChatAdapter(): ChatAdapter {
        return mAdapter.value
    }

    /**
     * Called from onEvent when an EventInvite reports an accepted invite; empty by default.
     */
    open fun onInviteAccepted() {

    }

    /**
     * Called from onEvent for any invite type other than 1; empty by default.
     */
    open fun onInviteRejected() {

    }

    private fun onClickView(view: View) {
    }


    private fun scrollToLatestMessage() {
        // The null check guards the synthetic view lookup. Posting defers the scroll until after
        // the adapter changes already queued on the view.
        if (messageRv != null) {
            messageRv.post(Runnable { smoothScrollToLatest() })
        }
    }

    private fun smoothScrollToLatest() {
        val itemCount = getChatAdapter().itemCount
        // max(0, …) makes an empty list scroll to position 0 rather than -1.
        messageRv.smoothScrollToPosition(Math.max(0, itemCount - 1))
    }

    /**
     * Needs both storage and record-audio permission. After the grant, recording starts only if
     * the input bar still reports recording, because the user may have let go while the permission
     * prompt was showing.
     */
    override fun startRecord() {
        permissionHelper.request(
            setOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"),
            object : PermissionCallback {
            override fun onGranted() {
                if (inputView.isRecording()) {
                    voiceRecordView.visibility = View.VISIBLE
                    voiceRecordView.showRecording()
                    getRecorderHelper().start()
                }

            }

        })

    }

    open fun playBigGiftSvga(svg: String) {
        getBigAnimationUtil().enqueue(this, svgaBigGift, svg)
    }

    override fun onMessageClick(resendMessage: IMMessage<*>) {
        viewModel.resendMessage(resendMessage)
    }

    override fun stopRecord() {
        // Shows the cancel tip while the voice overlay stays visible.
        voiceRecordView.visibility = View.VISIBLE
        voiceRecordView.showCancelTip()
    }

    override fun cancelRecord() {
        // Switches the overlay back to the recording state.
        voiceRecordView.visibility = View.VISIBLE
        voiceRecordView.showRecording()
    }

    /**
     * Ends a recording and does nothing if the recorder is idle. It always hides the overlay and
     * stops the recorder. The file is sent only when the argument is true and the duration is at
     * least 1; false discards it.
     */
    override fun setCancelled(isCancelled: Boolean) {
        if (!getRecorderHelper().isRecording()) {
            return
        }
        voiceRecordView.reset()
        voiceRecordView.visibility = View.GONE
        getRecorderHelper().stop()
        if (!isCancelled) {
            return
        }

        if (getRecorderHelper().duration < 1) {
            ToastUtil.show(this, getString(R.string.chat_audio_too_short))
            return
        }

        val soundStr = getRecorderHelper().filePath
        viewModel.sendVoice(soundStr, getRecorderHelper().duration)
    }

    override fun onOperateActionClick(item: OperateAction): Boolean {
        // Without cached user info the action is not handled. Below the level limit every action
        // is blocked: a tip dialog links to the level page, and true is returned so the caller
        // treats the action as handled.
        val userInfo = UserInfoManager.getUserInfo() ?: return false
        if (userInfo.level < EnvironmentConfig.imMinLevelLimit) {
            CommonTipDialog.TipBuild()
                .isNeedCancelBtn(true)
                .setCancelText(AppCache.getContext().resources.getString(R.string.close))
                .setContent(
                    String.format(
                        AppCache.getContext().resources.getString(R.string.chat_condition),
                        EnvironmentConfig.imMinLevelLimit.toString()
                    )
                )
                .setPositiveText(AppCache.getContext().resources.getString(R.string.how_to_update))
                .build()
                .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        PRouter.openUrl(this@BaseChatActivity, "/userCenter/userLevel")
                        dialog.dismiss()

                    }

                })
                .show(supportFM, "upLevelDialog")
            return true
        }

        // Actions are matched on the intent's action string, and any other action returns false.
        // Both image paths send only the first picked path.
        when (item.intent.action) {
            "android.intent.action.PICK" -> {
                KdMatisse(this).pickImage(Size(0, 0), object : PickCallback {

                    override fun onSuccess(pathList: MutableList<String>) {
                        viewModel.sendPicture(pathList[0])
                    }
                })
                return true
            }
            "android.media.action.IMAGE_CAPTURE" -> {
                KdMatisse(this).pickImageAsync(Size(0, 0), object : PickCallback {

                    override fun onSuccess(pathList: MutableList<String>) {
                        viewModel.sendPicture(pathList[0])
                    }
                })
                return true
            }
            "action_input_text" -> {
                // More than 100 characters shows the limit toast. Whitespace-only input is
                // rejected. Valid text is sent untrimmed and the field is cleared.
                if (inputView.getInputText().length > 100) {
                    ToastUtil.show(this, getString(R.string.word_limit_over))
                } else if (inputView.getInputText().toString().trim().isNotEmpty()) {
                    viewModel.sendText(inputView.getInputText().toString())
                    inputView.setInputText("")
                } else {
                    ToastUtil.show(this, "請輸入內容")

                }

                return true
            }
        }
        return false
    }

    override fun onSendGift(grabsBean: GiftModel.GrabsBean) {
        // Balance and price are compared as floats, so a price of "10.5" against 10 coins shows
        // the recharge dialog.
        if (UserInfoManager.getUserInfo()?.coin!!.toFloat() < grabsBean.grab_price.toFloat()) {
            showCoinsInsufficientDialog()
        } else {
            // Stores the gift and a ready-made GiftInfoMessage; both wait for onSendGiftResult,
            // which sends the message and plays the animation only on success.
            giftModel = grabsBean
            viewModel.sendGift(grabsBean)

            val giftInfo = GiftInfo()
            giftInfo.coins = grabsBean.grab_price
            giftInfo.img = grabsBean.img
            giftInfo.name = grabsBean.grab_name
            giftInfo.svg = grabsBean.svga
            gitInfoMesssage = GiftInfoMessage(giftInfo)

        }
    }

    /**
     * Read by onSendGiftResult for the confirmed gift's svga animation.
     */
    private lateinit var giftModel: GiftModel.GrabsBean

    private fun showCoinsInsufficientDialog() {
       CommDialog().showFull(
            this,
            getString(R.string.dialog_title_coins_insufficient),
            getString(R.string.dialog_coins_insufficient_recharge),
            false,
            R.color.color_ff4444,
            getString(R.string.dialog_confirm_gorecharge),
            getString(R.string.dialog_btn_cancel),
            object : CommDialog.Callback {
                override fun onCancel() {
                }

                override fun onOK() {
                    // Recharge opens only when a login model exists; otherwise confirming just
                    // closes the dialog.
                    if (UserInfoManager.getLoginModel() != null) {
                        RechargeControl.goToRecharge(
                            this@BaseChatActivity,
                            this@BaseChatActivity.supportFM
                        )
                    }

                    return
                }
            })
    }

    private fun onSendGiftResult(giftResult: SendGiftBean?) {
        // A null result is ignored. A result with dataBean counts as success: the cached coin
        // balance and the input bar take remainCoins, and the pending gift message is sent.
        // Without dataBean, a toast shows the error message.
        if (giftResult != null) {
            if (giftResult.dataBean != null) {
                val userInfo = UserInfoManager.getUserInfo()
                userInfo!!.coin = giftResult.dataBean.remainCoins
                UserInfoManager.updateUserInfo(userInfo)

                viewModel.sendMessage(gitInfoMesssage)
                inputView.setCoins(giftResult.dataBean.remainCoins)
                playBigGiftSvga(giftModel.svga)
            } else {
                ToastUtil.show(
                    this,
                    "送禮失敗" + giftResult.errorMessage
                )
            }
        }
    }


    override fun onMessageLongClick(
        clickView: View,
        viewHolder: MsgViewHolderBase<*>,
        item: IMMessage<*>
    ): Boolean {
        // A menu is inflated only for text messages: your own get the message menu, others get the
        // report menu. Copy is shown only for text-element messages, and the long click is always
        // consumed.
        val popMenuSupport = PopMenuSupport(this, clickView)
        if (item is TextMessage) {
            if (item.isSelf) {
                popMenuSupport.inflateMenu(R.menu.chat_menu_message)
            } else {
                popMenuSupport.inflateMenu(R.menu.chat_report_message)
            }
        }

        popMenuSupport.setItemVisible(R.id.copyMenu, item.msgType == TIMElemType.Text)

        popMenuSupport.setOnMenuItemClickListener { m -> onMessageMenuClick(item, m) }
        popMenuSupport.showWithPosition(0, 0)
        return true
    }

    private fun onMessageMenuClick(item: IMMessage<*>, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.copyMenu -> {
                if (item is TextMessage) {
                    ClipboardUtil.copyText(this, item.getSystemText())
                }
            }
            R.id.report -> {
                // The picked reason is sent with the current user's uid first and the message
                // sender second. Both success and error toasts use the application context.
                val dialog = ItemListDialog.newInstance(ConstantCacha.repostList)

                dialog.show(supportFragmentManager)

                dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        val reportedId = UserInfoManager.getUserInfo()
                        reportedId?.let {
                            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                                .reportUser(
                                    reportedId.uid.toInt(),
                                    item.sender.toInt(),
                                    any.toString(),
                                    "false"
                                )
                                .subscribe({ result ->
                                    AppCache.getContext().resources.getString(R.string.tip_report_success).asToast(
                                        AppCache.getContext()
                                    )
                                }, {
                                    it.message?.asToast(AppCache.getContext())
                                })
                        }
                    }

                    override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {

                    }

                    override fun onDismiss(dialog: DialogFragment, any: Any) {

                    }

                })

            }
            R.id.deleteMenu -> {
                // The adapter row is removed only when the message's own remove() reports success.
                if (item.remove()) {
                    getChatAdapter().removeMessage(item, true)
                }
            }
        }
        return true
    }


    override fun observeLiveData() {
        viewModel.draftMessageLiveData.observe(this, Observer<String> {
            // Restores a saved draft, such as the one onPause stores, with emoticon codes turned
            // back into spans.
            inputView.setInputText(EmotionHelper.parseEmotion(this, SpannableStringBuilder(it)))
        })
        viewModel.msgListLiveData.observe(this, Observer<List<IMMessage<*>>> { messages ->
            refreshLayout.finishRefresh(true)
            val messageNumber = getChatAdapter().getDataSize()
            val wasEmpty = messageNumber == 0
            if (messages != null) {
                getChatAdapter().addData(0, messages)
                getChatAdapter().addMessages(messages, wasEmpty, true)
            }
            if (wasEmpty) {
                scrollToLatestMessage()
            }
        })
        // Uses observeForever, so new messages keep arriving while the activity is stopped;
        // onDestroy must remove messageObserver.
        viewModel.newMsgLiveData.observeForever(messageObserver)
        viewModel.getSendGiftLiveData().observe(this, Observer { giftInfo ->
            onSendGiftResult(giftInfo)
        })
    }

    override fun onDestroy() {
        // The forever observer is removed first, so no message reaches the adapter while the view
        // model and event bus shut down.
        viewModel.newMsgLiveData.removeObserver(messageObserver)
        viewModel.onStop()
        unregisterEventBus(this)
        PlayEngine.release()
        super.onDestroy()
    }


    @Subscribe
    public fun onEvent(event: EventInvite) {
        // Type 1 means accepted (MsgViewHolderGuildInvite posts 1 on accept, 0 on refuse).
        if (event.type == 1) {
            onInviteAccepted()
        } else {
            // Every type other than 1 is treated as a rejection.
            onInviteRejected()
        }
    }

    override fun onPause() {
        // Stops voice playback and gift animations, cancels any voice input, and saves the current
        // text as a draft that draftMessageLiveData can restore later.
        PlayEngine.stop()
        super.onPause()
        getBigAnimationUtil().stopAll()
        inputView?.let {
            it.cancelVoiceInput()
            viewModel.saveDraft(it.getInputText().toString())
        }
    }
}
