/*
 * A vertical chat input bar that switches its top row between text, voice-recording and banned
 * modes, and manages a bottom area holding an operations grid, an emoji pager and a gift pager.
 * Clicks and touches enter through onClick and onTouch. These first apply a user-level gate
 * (clicks only) and the banned flag, then call the show helpers for the top row and
 * updateBottomPanels for the bottom area. updateBottomPanels reports the bottom state to
 * OnBottomShowListener. The operations grid and emoji pager are inflated from ViewStubs on first
 * display, while the gift list is inflated in init. Sending text, grid actions, gifts and voice
 * recording are handed to the listeners and the IVoiceRecord supplied by the host.
 */
package com.galmeto.chatinput

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.ViewUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.KeyboardStateHelper
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.gift.PagerGridLayoutManager
import com.galmeto.chatinput.gift.PagerGridSnapHelper
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.emoji.EmotionKindViewPager

/**
 * Implements both listener interfaces itself, so one onClick and one onTouch serve all of its
 * child controls, told apart by view identity.
 */
class ChatInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,
    View.OnTouchListener {

    private var operateRecyclerView: RecyclerView? = null
    private var emotionPager: EmotionKindViewPager? = null
    private var fragmentManager: FragmentManager? = null

    /**
     * Index into giftAdapter.data of the highlighted gift. setGiftList resets it to 0, and the
     * send button checks it against the data size before use.
     */
    private var selectedGiftPosition: Int = 0

    private var unusedCounter: Int = 0
    /**
     * Page count computed in setGiftList as the gift count divided by eight, rounded up.
     */
    private var giftPageCount: Int = 0

    /**
     * When true, onClick and onTouch show a toast and do nothing else. It is set directly by
     * setIsBanned or through updateBannedState, which also swaps the panels.
     */
    private var isBanned: Boolean = false
    /**
     * Carries the last up-slide decision from ACTION_MOVE to ACTION_UP, where it is passed to
     * cancelVoiceRecord. Every ACTION_DOWN sets it to true.
     */
    private var voiceCancelled: Boolean = false
    /**
     * True between ACTION_DOWN on the voice panel and cancelVoiceRecord. ACTION_MOVE and ACTION_UP
     * act only while it is set.
     */
    private var voiceRecording: Boolean = false

    private var voiceRecord: IVoiceRecord? = null
    private var operateClickListener: OperateActionClickListener? = null
    private var bottomShowListener: OnBottomShowListener? = null
    private var sendGiftClickListener: SendGiftClickListener? = null

    fun getIsBanned(): Boolean {
        return isBanned
    }

    fun setIsBanned(banned: Boolean) {
        isBanned = banned
    }

    fun isRecording(): Boolean {
        return voiceRecording
    }

    /**
     * btn_voice is looked up on each call, and setVoiceButtonVisible, which most clicks call, can
     * later overwrite this visibility.
     */
    fun setVoiceButtonVisibility(visibility: Int) {
        findViewById<View>(R.id.btn_voice).visibility = visibility
    }

    fun setVoiceRecord(voiceRecord: IVoiceRecord) {
        this.voiceRecord = voiceRecord
    }

    fun setOperateClickListener(listener: OperateActionClickListener?) {
        operateClickListener = listener
    }

    fun setBottomShowListener(listener: OnBottomShowListener?) {
        bottomShowListener = listener
    }

    /**
     * Alias of setOperateClickListener. Both write the same field, so the last call wins.
     */
    fun setOperateActionClickListener(listener: OperateActionClickListener?) = setOperateClickListener(listener)

    fun setOnBottomShowListener(listener: OnBottomShowListener?) = setBottomShowListener(listener)

    fun setSendGiftClickListener(listener: SendGiftClickListener?) {
        sendGiftClickListener = listener
    }

    /**
     * Backing list for the operations grid. setOperateActions and addOperateActions change it in
     * place, and it is handed to OperateActionAdapter when the grid is first inflated.
     */
    private val operateActionList: ArrayList<OperateAction> = ArrayList<OperateAction>()

    /**
     * Built around this view and released in onDetachedFromWindow.
     */
    private val keyboardStateHelper: KeyboardStateHelper =
        KeyboardStateHelper(this)
    /**
     * Forwards keyboard open and close events to bottomShowListener, so the host learns of the
     * keyboard through the same callback as the bottom panels. It is registered in init and
     * removed on detach.
     */
    private val keyboardListener: KeyboardStateHelper.SoftKeyboardStateListener =
        object : KeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardClosed() {
                bottomShowListener?.onBottomShow(false)
            }

            override fun onSoftKeyboardOpened(keyboardHeight: Int) {
                bottomShowListener?.onBottomShow(true)
            }

        }
    /**
     * Both are assigned in init from the gift stub, so they are ready before any public method
     * runs.
     */
    private lateinit var giftLayout: LinearLayout
    private lateinit var coinText: TextView

    private lateinit var giftAdapter:GiftAdapter

    /**
     * An OperateAction created on first use and then reused for every click of the send button.
     */
    private val textOperateAction: OperateAction by lazy {
        OperateAction()
    }

    init {

        // Inflates the layout into this LinearLayout before any findViewById below. Every child id
        // used in the class comes from this layout.
        View.inflate(context, R.layout.base_chat_input, this)
        orientation = VERTICAL
        // Each text change is mapped to whether the raw text is empty and drives updateSendButton
        // with the trim check on. Empty text shows btn_add, while any non-empty text, even only
        // spaces, shows btn_send.
        RxTextView.textChanges(findViewById<EditText>(R.id.inputEt))
            .map<Boolean> {
                TextUtils.isEmpty(it)
            }
            .subscribe {
                updateSendButton(it,true)
            }
        // voice_panel and inputEt are handled by onTouch, and the buttons and banned panel go
        // through onClick.
        findViewById<TextView>(R.id.voice_panel).setOnTouchListener(this)
        findViewById<ImageButton>(R.id.btn_voice).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_keyboard).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnEmoticon).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_add).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_send).setOnClickListener(this)
        findViewById<TextView>(R.id.bannedPanel).setOnClickListener(this)
        findViewById<EditText>(R.id.inputEt).setOnTouchListener(this)

        // Static registration. onDetachedFromWindow removes this same listener object.
        KeyboardStateHelper.addListener(keyboardListener)

        // The gift stub is inflated eagerly, unlike the operations and emoji stubs, so giftLayout
        // always exists and setGiftLayoutVisible can use it directly.
        giftLayout =
            findViewById<ViewStub>(R.id.viewGiftList).inflate() as LinearLayout

        val  giftRecyclerView: RecyclerView = giftLayout.findViewById(R.id.giftrecyclerview)
        val sendGiftbtn: TextView = giftLayout.findViewById(R.id.btnSendGift)
        val btnRecharge: LinearLayout = giftLayout.findViewById(R.id.btnRecharge)

        coinText = giftLayout.findViewById(R.id.tvCoin)

        // Initial coin text comes from the cached user info, or is null when there is none.
        // setCoins replaces it later.
        coinText.text = UserInfoManager.getUserInfo()?.coin

        // Gifts are laid out by the pager layout manager and snapped page by page. setGiftList
        // divides by eight for its page count.
        giftRecyclerView.layoutManager = PagerGridLayoutManager(2, 4, 1)
        giftAdapter = GiftAdapter()
        giftRecyclerView.addItemDecoration(GiftItemDecoration())
        giftRecyclerView.adapter = giftAdapter
        PagerGridSnapHelper().attachToRecyclerView(giftRecyclerView)
        // Moves the highlight. The old position's cover gets the unselected background and the new
        // one the selected background, then the isSelection flags in the data are swapped to
        // match. getViewByPosition can return null for an item that is not laid out, and then only
        // the flags change. Clicking the already selected gift sets its flag false and then true,
        // so it stays selected.
        giftAdapter.setOnItemClickListener { adapter, view, position ->
            var itemView = giftAdapter.getViewByPosition(giftRecyclerView, selectedGiftPosition, R.id.clCover)
            itemView?.setBackgroundResource(R.drawable.shape_item_gift_unselected)
            itemView = giftAdapter.getViewByPosition(giftRecyclerView, position, R.id.clCover)
            itemView?.setBackgroundResource(R.drawable.shape_item_gift_selected)
            (giftAdapter.data[selectedGiftPosition] as GiftModel.GrabsBean).isSelection = false
            (giftAdapter.data[position] as GiftModel.GrabsBean).isSelection = true
            selectedGiftPosition = position
        }

        sendGiftbtn.setOnClickListener {
            // Guards against an index past the data, for example before setGiftList has supplied
            // gifts, when the size is 0 and the index is 0.
            if (giftAdapter.data.size > selectedGiftPosition) {
                sendGiftClickListener?.onSendGift(giftAdapter.data[selectedGiftPosition])
            }
        }

        btnRecharge.setOnClickListener {
            // Builds a recharge web page model and opens it through the router path, with the
            // model attached as a serializable extra.
            val webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.PAY_PAL
            webTransportModel.title = resources.getString(R.string.title_str_recharge)
            webTransportModel.auid = ""
            webTransportModel.isRecharge = true
            webTransportModel.rechargeType = RechargeType.Gift

            PRouter.navigate(
                context, ARouter.getInstance()
                    .build("/web/web")
                    .withSerializable("web_url_model", webTransportModel)
            )
        }
    }

    /**************   显示被禁言状态  */
    private fun showBannedPanel() {
        // Shows only the banned panel. The three top-row panels are switched as a set here, in
        // showTextPanel and in showVoicePanel.
        findViewById<View>(R.id.voice_panel).visibility = GONE
        findViewById<View>(R.id.bannedPanel).visibility = VISIBLE
        findViewById<View>(R.id.text_panel).visibility = GONE
    }

    /**
     * 设置表情面板的显示状态
     */
    private fun setEmoticonPanelVisible(visible: Boolean) {
        // The emoji stub is inflated only once, and later calls reuse emotionPager, because a
        // ViewStub cannot inflate twice. setup runs only at this first inflation and only if
        // setFragmentManager was already called; it is never retried.
        if (visible && emotionPager == null) {
            emotionPager =
                findViewById<ViewStub>(R.id.viewStubEmoji).inflate() as EmotionKindViewPager
            fragmentManager?.let {
                emotionPager?.setup(
                    it,
                    findViewById<EditText>(R.id.inputEt)
                )
            }
        }
        // The emoticon button icon follows the pager state: active while shown, normal while
        // hidden.
        if (visible) {
            emotionPager?.visibility = VISIBLE
            findViewById<ImageButton>(R.id.btnEmoticon).setImageResource(R.drawable.chat_btn_expression_active)
        } else {
            emotionPager?.visibility = GONE
            findViewById<ImageButton>(R.id.btnEmoticon).setImageResource(R.drawable.chat_btn_expression_n)
        }
    }

    private fun updateBottomPanels(showOperate: Boolean, showEmotion: Boolean, showGift: Boolean) {
        // The container is shown when any panel is requested. For example, (false, true, false)
        // shows bottomView and the emoji pager and hides the other two.
        findViewById<FrameLayout>(R.id.bottomView).visibility =
            if (showOperate or showEmotion or showGift) VISIBLE else GONE
        // Each setter inflates its panel only when asked to show it, so hiding never creates a
        // panel.
        setOperatePanelVisible(showOperate)
        setEmoticonPanelVisible(showEmotion)
        setGiftLayoutVisible(showGift)
        // The callback is posted to run after the current message, once these visibility changes
        // are applied. It receives false only when all three panels are hidden.
        if (!showOperate && !showEmotion && !showGift) {
            findViewById<FrameLayout>(R.id.bottomView).post {
                bottomShowListener?.onBottomShow(false)
            }
        } else {
            findViewById<FrameLayout>(R.id.bottomView).post {
                bottomShowListener?.onBottomShow(true)
            }
        }
    }

    private fun setGiftLayoutVisible(visible: Boolean) {
        if (visible) {
            giftLayout.visibility = VISIBLE
        } else {
            giftLayout.visibility = GONE
        }
    }


    /**
     * 显示文字输入面板
     */
    private fun showTextPanel() {
        findViewById<View>(R.id.voice_panel).visibility = GONE
        findViewById<View>(R.id.bannedPanel).visibility = GONE
        findViewById<View>(R.id.text_panel).visibility = VISIBLE
    }

    /**
     * Focuses the input before requesting the soft keyboard, and resets the emoji icon to its
     * normal state.
     */
    private fun showKeyboard() {
        findViewById<EditText>(R.id.inputEt).requestFocus()
        findViewById<ImageButton>(R.id.btnEmoticon)?.setImageResource(R.drawable.chat_btn_expression_n)
        SoftInputUtil.showSoftInput(findViewById<EditText>(R.id.inputEt))
    }


    /**
     * 更新添加/发送按钮状态
     */
    private fun updateSendButton(showSendButton: Boolean, checkEmpty: Boolean) {
        var showSendButton = showSendButton
        // The flag is true for btn_add and false for btn_send. With checkEmpty, a true request
        // turns into btn_send when the trimmed text is not empty: (true, true) shows send for "hi"
        // and add for "" or "  ", while (true, false) always shows add.
        if (showSendButton && checkEmpty) {
            val inputEmpty = TextUtils.isEmpty(findViewById<EditText>(R.id.inputEt).text.toString().trim())
            showSendButton = inputEmpty
        }
        findViewById<ImageButton>(R.id.btn_add).visibility = if (showSendButton) VISIBLE else GONE
        findViewById<ImageButton>(R.id.btn_send).visibility = if (showSendButton) GONE else VISIBLE
    }

    /**
     * 设置操作面板的显示状态
     *
     * @param visible
     */
    private fun setOperatePanelVisible(visible: Boolean) {
        // Inflates the operations stub once and wires a four-column grid over operateActionList.
        if (visible && operateRecyclerView == null) {
            val viewStubOperate: View =
                findViewById<ViewStub>(R.id.viewStubOperate).inflate()

            operateRecyclerView = viewStubOperate.findViewById(R.id.operateRv)
            operateRecyclerView?.layoutManager = GridLayoutManager(context, 4)
            operateRecyclerView?.adapter = OperateActionAdapter(operateActionList)
            operateRecyclerView?.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Handles a grid tap in order. An action whose title equals the gift string
                    // switches the bottom area to the gift list. Otherwise, a listener returning
                    // true consumes it. Otherwise, the action's intent is started.
                    val operateAction = operateActionList[position]
                    //  礼物
                    if (operateAction.title == AppCache.getContext().getString(R.string.gift)) {
                        updateBottomPanels(false, false, true)
                        return
                    }
                    if (operateClickListener != null && operateClickListener!!.onOperateActionClick(
                            operateAction
                        )
                    ) {
                        return
                    }
                    context.startActivity(operateAction.intent)
                }

            })
        }
        // The add button icon follows the grid state: active while shown, normal while hidden.
        if (visible) {
            findViewById<ImageButton>(R.id.btn_add)
                .setImageResource(R.drawable.chat_btn_more_active)
            operateRecyclerView?.visibility = VISIBLE
        } else {
            findViewById<ImageButton>(R.id.btn_add)
                .setImageResource(R.drawable.chat_btn_more_function_n)
            operateRecyclerView?.visibility = GONE
        }
    }

    /**
     * 单击
     *
     * @param view
     */
    override fun onClick(view: View?) {

        // Every click first checks the user level. With user info present, a current
        // FragmentActivity and a level below imMinLevelLimit, a tip dialog naming the required
        // level is shown and the click is dropped. Without user info or a FragmentActivity, the
        // check is skipped.
        val userInfo = UserInfoManager.getUserInfo()
        if (userInfo != null) {
            val activity = ActivityManager.getInstance().currentActivity()
            if (activity is FragmentActivity && userInfo.level < EnvironmentConfig.imMinLevelLimit) {
                CommonTipDialog.TipBuild().isNeedCancelBtn(true).setCancelText(
                    AppCache.getContext().resources.getString(R.string.close)
                )
                    .setContent(
                        AppCache.getContext().resources.getString(R.string.chat_condition)
                            .format(EnvironmentConfig.imMinLevelLimit.toString())
                    )
                    .setPositiveText(AppCache.getContext().resources.getString(R.string.how_to_update))
                    .build().setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                        // Opens the user level page from the current activity, then dismisses the
                        // dialog.
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            PRouter.openPath(ActivityManager.getInstance().currentActivity(), "/userCenter/userLevel")
                            dialog.dismiss()
                        }
                    })
                    .show(activity.supportFragmentManager, "upLevelDialog")
                return
            }
        }


        // The banned state blocks all click handling that follows the level check.
        if (isBanned) {
            ToastUtil.show(context, "您已被禁言，请稍后重试!")
            return
        }
        // Matched by identity against the child found by id. Voice mode swaps btn_voice for
        // btn_keyboard, shows the voice panel, restores btn_add and collapses the bottom area.
        if (view === findViewById<View>(R.id.btn_voice)) {
            //  显示发送语音
            hideKeyboard()
            setVoiceButtonVisible(false)
            showVoicePanel()
            updateSendButton(true, false)
            updateBottomPanels(false, false, false)
        } else if (view === findViewById<View>(R.id.btn_keyboard)) {
            //  显示键盘
            setVoiceButtonVisible(true)
            showTextPanel()
            updateSendButton(true, true)
            updateBottomPanels(false, false, false)
            // The keyboard is requested on a later message, after the panel changes above have
            // been applied.
            post {
                showKeyboard()
            }
        } else if (view === findViewById<View>(R.id.btnEmoticon)) {
            //  显示表情
            setVoiceButtonVisible(true)
            showTextPanel()
            updateSendButton(true, true)
            // Toggle. If the emoji pager is showing, it is closed and the keyboard is shown.
            // Otherwise the keyboard is hidden and the emoji panel opens 100 ms later.
            if (isEmoticonVisible()) {
                updateBottomPanels(false, false, false)
                findViewById<ImageButton>(R.id.btnEmoticon)?.setImageResource(R.drawable.chat_btn_expression_n)
                showKeyboard()
            } else {
                hideKeyboard()
                postDelayed({
                    updateBottomPanels(false, true, false)
                    findViewById<ImageButton>(R.id.btnEmoticon)?.setImageResource(R.drawable.chat_btn_expression_active)
                }, 100)
            }
        } else if (view === findViewById<View>(R.id.btn_add)) {
            //  显示操作面板
            setVoiceButtonVisible(true)
            showTextPanel()
            // Same toggle for the operations grid: close it and show the keyboard, or hide the
            // keyboard and open the grid 100 ms later.
            if (isOperatePanelVisible()) {
                findViewById<ImageButton>(R.id.btn_add)
                    .setImageResource(R.drawable.chat_btn_more_function_n)
                updateBottomPanels(false, false, false)
                showKeyboard()
            } else {
                hideKeyboard()

                postDelayed({
                    updateBottomPanels(true, false, false)
                    findViewById<ImageButton>(R.id.btn_add)
                        .setImageResource(R.drawable.chat_btn_more_active)
                }, 100)
            }
        } else if (view === findViewById<View>(R.id.btn_send)) {
            //  发送
            if (operateClickListener != null) {
                // The send click passes textOperateAction to the listener. Nothing else happens in
                // this branch, whether or not the listener consumes it.
                if (operateClickListener!!.onOperateActionClick(textOperateAction)) {
                    return
                }
            }

        } else if (view === findViewById<View>(R.id.bannedPanel)) {
        }
    }

    fun setInputText(text: CharSequence?) {
        findViewById<EditText>(R.id.inputEt).setText(text)
        // The cursor is placed at the length of the trimmed text. For "hi " that is 2, after "hi"
        // and before the trailing space.
        findViewById<EditText>(R.id.inputEt)
            .setSelection(findViewById<EditText>(R.id.inputEt).text.toString().trim().length)
    }

    fun setFragmentManager(fm: FragmentManager) {
        fragmentManager = fm
    }

    fun setGiftList(grabs: java.util.ArrayList<GiftModel.GrabsBean>) {
        // An empty list is ignored, and the current gifts stay. Otherwise the first gift is marked
        // selected and the index is reset; for example, 13 gifts give ceil(13 / 8) = 2 pages.
        if (grabs.size == 0)
            return

        grabs[0].isSelection = true
        selectedGiftPosition = 0
        giftPageCount = Math.ceil(grabs.size.toDouble() / 8).toInt()
        giftAdapter.setNewData(grabs)
    }

    fun setOperateActions(actions: List<OperateAction>?) {
        // Replaces the contents in place. The adapter is notified only if the grid already exists;
        // otherwise the list is read when setOperatePanelVisible first inflates it.
        operateActionList.clear()
        if (actions != null) {
            operateActionList.addAll(actions)
        }
        operateRecyclerView?.adapter?.notifyDataSetChanged()
    }

    fun addOperateActions(actions: List<OperateAction>?) {
        // Appends the actions. Null is ignored and does not trigger a notify.
        if (actions != null) {
            operateActionList.addAll(actions)
            operateRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }


    /**************
     * 取消语音输入
     */

    fun cancelVoiceInput() {
        // Resets the recording state and tells the recorder it was cancelled, with the animate
        // flag false.
        cancelVoiceRecord(false)
    }

    /**
     * 显示语音录制按钮
     *
     * @param visible
     */
    private fun setVoiceButtonVisible(visible: Boolean) {
        // btn_voice and btn_keyboard are always shown one at a time.
        findViewById<View>(R.id.btn_voice).visibility = if (visible) VISIBLE else GONE
        findViewById<View>(R.id.btn_keyboard)
            .setVisibility(if (visible) GONE else VISIBLE)
    }

    fun setBannedText(bannedString: String) {
        findViewById<TextView>(R.id.bannedPanel).text = bannedString
    }

    fun updateBannedState(currentlyBanned: Boolean) {
        // Sets the flag, hides the keyboard and collapses the bottom area. The top row becomes the
        // banned panel when banned and the text panel otherwise, and btn_voice and btn_add are
        // shown in both cases.
        this.isBanned = currentlyBanned
        hideKeyboard()
        if (currentlyBanned) {
            //被禁言状态
            setVoiceButtonVisible(true)
            showBannedPanel()
            updateSendButton(true, false)
            updateBottomPanels(false, false, false)
        } else {
            //已经解除禁言
            setVoiceButtonVisible(true)
            showTextPanel()
            updateSendButton(true, false)
            updateBottomPanels(false, false, false)
        }
    }
    fun setCoins(coins: String) {
        coinText.text = coins
    }

    /**
     * 显示语音录制面板
     */
    private fun showVoicePanel() {
        findViewById<View>(R.id.bannedPanel).visibility = GONE
        findViewById<View>(R.id.text_panel).visibility = GONE
        findViewById<View>(R.id.voice_panel).visibility = VISIBLE
    }

    /**
     * 取消语音录制
     */
    private fun cancelVoiceRecord(animate: Boolean) {
        // Clears voiceRecording first, so later MOVE and UP events do nothing. It then restores
        // the idle label and background and passes animate to the recorder's setCancelled.
        voiceRecording = false
        findViewById<TextView>(R.id.voice_panel).setText(R.string.voice_record_press_talk)
        findViewById<TextView>(R.id.voice_panel)
            .setBackgroundResource(R.drawable.btn_voice_normal)
        voiceRecord?.setCancelled(animate)
    }

    override fun onDetachedFromWindow() {
        // Removes the static listener registered in init and releases the helper before the view
        // leaves the window.
        KeyboardStateHelper.removeListener(keyboardListener)
        keyboardStateHelper.release()
        super.onDetachedFromWindow()
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // While banned, every touch on inputEt and voice_panel is consumed. The toast shows only
        // on ACTION_DOWN, so one gesture gives one toast.
        if (isBanned) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                ToastUtil.show(context, "您已被禁言，请稍后重试!")
            }
            return true
        } else if (v === findViewById<View>(R.id.inputEt)) {
            findViewById<EditText>(R.id.inputEt).requestFocus()
            findViewById<EditText>(R.id.inputEt)
                .setSelection(findViewById<EditText>(R.id.inputEt).text.length)
            if (event.action == MotionEvent.ACTION_DOWN) {
                updateBottomPanels(false, false, false)
            }
            return false
        } else if (v === findViewById<View>(R.id.voice_panel)) {
            LogUtil.tag("voice_panel")
                .log("action:" + event.action)
            when (event.action) {
                // A press starts recording and switches the label and background to the pressed
                // state.
                MotionEvent.ACTION_DOWN -> {
                    //  开始录制音频
                    voiceRecording = true
                    voiceCancelled = true
                    event.y
                    findViewById<TextView>(R.id.voice_panel)
                        .setText(R.string.voice_record_release_end)
                    findViewById<TextView>(R.id.voice_panel)
                        .setBackgroundResource(R.drawable.btn_voice_pressed)
                    voiceRecord?.startRecord()
                }
                MotionEvent.ACTION_MOVE -> {
                    //  上滑取消发送
                    if (voiceRecording) {
                        // y grows as the finger moves up past the top. eventY = -250 gives y =
                        // 150, so recording stops and voiceCancelled becomes false. eventY = -50
                        // gives y = -50, so recording is cancelled and voiceCancelled becomes
                        // true. Every MOVE event repeats the call.
                        val eventY = event.y
                        val y: Float = -100.0f - eventY
                        if (y > 100) {
                            //  松开停止录制
                            voiceCancelled = false
                            voiceRecord?.stopRecord()
                        } else {
                            //  松开取消录制
                            voiceCancelled = true
                            voiceRecord?.cancelRecord()
                        }
                    }
                }
                // Ends the gesture through cancelVoiceRecord with the last ACTION_MOVE decision,
                // or with the true set on ACTION_DOWN if there was no move.
                MotionEvent.ACTION_UP -> {
                    //  松开
                    if (voiceRecording) cancelVoiceRecord(voiceCancelled)
                }
                // A cancelled gesture resets with animate false.
                MotionEvent.ACTION_CANCEL -> //  停止录制
                    cancelVoiceInput()
            }
            // The voice panel consumes every event, so it keeps receiving the rest of the gesture.
            return true
        }
        return false
    }

    /**
     * False until the operations stub has been inflated.
     */
    private fun isOperatePanelVisible(): Boolean {
        return operateRecyclerView != null && operateRecyclerView!!.visibility == VISIBLE
    }

    private fun isEmoticonVisible(): Boolean {
        return emotionPager != null && emotionPager!!.visibility == VISIBLE
    }

    private fun isBottomViewVisible(): Boolean {
        return findViewById<View>(R.id.bottomView).visibility == VISIBLE
    }

    fun getInputEditText(): EditText {
        return findViewById<EditText>(R.id.inputEt)
    }

    fun getInputText(): String {
        return findViewById<EditText>(R.id.inputEt).text.toString().trim()
    }

    /**
     * Hides the keyboard and all bottom panels, and the listener then receives false.
     */
    fun resetPanels() {
        hideKeyboard()
        updateBottomPanels(false, false, false)
    }

    fun hideKeyboard() {
        // Besides hiding the soft input, sets the emoji button to the keyboard icon.
        SoftInputUtil.hideSoftInput(findViewById<EditText>(R.id.inputEt))
        findViewById<ImageButton>(R.id.btnEmoticon)?.setImageResource(R.drawable.ic_keyboard_input)
    }

    interface InputingListener {
        fun onInputing(inputing: String, charOffset: Int)
    }


    fun isInputBlocked(): Boolean {
        return isSendBlocked()
    }

    private fun isSendBlocked(): Boolean {
        return false
    }

    class GiftItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Adds 3.5 dp on the left and right and 6 dp below each gift, so neighbouring gifts sit 7
         * dp apart horizontally.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val left = ViewUtil.dp2px(3.5f)
            val bottom = ViewUtil.dp2px(6f)
            outRect.set(left, 0, left, bottom)
        }
    }

    /**
     * Receives true when the keyboard opens or any bottom panel is shown, and false when the
     * keyboard closes or all panels are hidden.
     */
    interface OnBottomShowListener {
        fun onBottomShow(isShow: Boolean)
    }

    /**
     * Return true to consume the action. For grid items, false makes the view start the action's
     * intent.
     */
    interface OperateActionClickListener {
        fun onOperateActionClick(operateAction: OperateAction): Boolean
    }

    /**
     * Receives the gift at selectedGiftPosition when btnSendGift is clicked.
     */
    interface SendGiftClickListener{
        fun onSendGift(giftInfo: GiftModel.GrabsBean)
    }
}
