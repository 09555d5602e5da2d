/*
 * Runs a live-room input dialog whose radio group picks one of four message kinds: public chat,
 * whisper, barrage or transfer. init binds views and listeners, then 300 ms later
 * restoreInputState checks the preset kind, asks SendMessageViewModel for prices and opens the
 * keyboard. The price LiveData sets isPriceLoaded, which submitInput requires. Typed text is kept
 * as a per-kind draft, so switching buttons swaps drafts, and onDismiss wipes them. submitInput
 * dispatches by checked button: public and whisper go to the IM conversation through
 * MessageSender, barrage and transfer through RoomReposity. Results reach MessageCallback, while
 * CallBack hears ready and dismissed.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.emoji.EmotionKindViewPager;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * 发送消息的dialog（大厅、悄悄话、弹幕、传送门）
 */
public class SendMessageFragment extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * 大厅
     */
    public static final int TYPE_PUBLIC = 0X01;
    /**
     * 悄悄话
     */
    public static final int TYPE_PILLOW = 0X02;
    /**
     *弹幕
     */
    public static final int TYPE_DANMU = 0X03;
    /**
     * 传送门
     */
    public static final int TYPE_TRANSFER = 0X04;

    /**
     * Static, so it is shared by every instance. It holds the last trimmed text that passed
     * submitInput's checks, and it is set before dispatching, whatever the send outcome.
     */
    static String lastMessage;

    private LinearLayout sendMsgRoot;
    private EditText inputEdit;
    private ImageView faceEmojiButton;
    private LinearLayout sendLayout;

    private RadioGroup msgTypeGroup;
    private RadioButton publicChatButton, pillowButton, danmuButton, transferButton;

    View rootView;
    Context context;
    EmotionKindViewPager emotionPager;
    FrameLayout rootLayout;

    CallBack callBack;
    MessageCallback messageCallback;

    /**
     * One draft per message kind. The text watcher writes the draft for the checked button and
     * onCheckedChanged reads it back. All start null and are reset to empty strings in onDismiss.
     */
    String publicDraft, pillowDraft, danmuDraft, transferDraft;
    /**
     * Button id to fall back to when a switch is refused (whisper to oneself, or transfer in a
     * private live), so the group can be put back on the previous kind.
     */
    int lastCheckedId;

    /**
     * Default prices and free counts used before the price config arrives. onCheckedChanged parses
     * the free counts with Integer.valueOf, so they have to be numeric strings.
     */
    String barragePrice = "100";
    String transferPrice = "50000";
    String freeBarrageTimes = "0";
    String freeTransferTimes = "0";
    /**
     * Set only by applyPriceConfig. While false, submitInput refuses every send and the barrage
     * and transfer hints are left as they were.
     */
    boolean isPriceLoaded;

    /**
     * Read once when the fragment is constructed. The whisper eligibility check and the statistics
     * calls instead read UserInfoManager at call time.
     */
    UserInfo currentUser = UserInfoManager.INSTANCE.getUserInfo();
    String targetUid;
    String targetName;
    String roomId;
    boolean isAtTarget;
    boolean isNoSpeek;
    boolean isDirectSend;
    boolean isPrivateLive;
    int msgType = TYPE_PUBLIC;
    MessageSender messageSender = new MessageSender();

    SendMessageViewModel viewModel;

    /**
     * 关闭键盘
     */
    private void hideKeyboard() {
        Utility.closeKeybord(inputEdit, context);
    }

    /**
     * 隐藏表情框
     */
    private void hideEmotionPanel() {
        rootLayout.setVisibility(View.GONE);
        faceEmojiButton.setImageResource(R.drawable.ic_face_input);
        if (emotionPager != null && emotionPager.isShown()) {
            emotionPager.setVisibility(View.GONE);
        }
    }

    /**
     * 根据上次保存的草稿信息设置到控件上
     */
    private void restoreInputState() {
        // Called from the delayed post in init, so the views and the checked-change listener are
        // already in place. setChecked here fires onCheckedChanged, which loads that kind's draft
        // and hint.
        if (msgType == TYPE_PUBLIC) {
            publicChatButton.setChecked(true);

            // The @ prefix is set after the check because onCheckedChanged has just replaced the
            // text with the old public draft. The new text then flows through the watcher, which
            // keeps the prefix in publicDraft.
            if (isAtTarget) {
                publicDraft = "@" + targetName + ": ";
                inputEdit.setText(publicDraft);
            }
        } else if (msgType == TYPE_PILLOW) {
            pillowButton.setChecked(true);


        } else if (msgType == TYPE_DANMU) {
            danmuButton.setChecked(true);

            inputEdit.setHint(R.string.input_content);
        } else if (msgType == TYPE_TRANSFER) {
            transferButton.setChecked(true);

            inputEdit.setHint(R.string.input_content);
        }
        // Puts the cursor after any restored text.
        inputEdit.setSelection(inputEdit.getText().toString().length());

        // Prices arrive later through priceLiveData, and until then submitInput refuses to send.
        viewModel.loadPrices();

        openKeyboardDelayed();

        // Captured after the check, so a later refused switch can revert to the kind chosen here.
        lastCheckedId = msgTypeGroup.getCheckedRadioButtonId();

        if (callBack != null) {
            callBack.onReady();
        }
    }

    /**
     * 应用价格配置并设置已加载标记
     *
     * @param price 价格配置模型
     */
    private void applyPriceConfig(UsepropConfigModel price) {
        // Called by the priceLiveData observer. It copies the four values as strings straight from
        // the config, then raises isPriceLoaded so that submitInput and the hints start using
        // them.
        barragePrice = price.getBarrage();
        transferPrice = price.getTransfer();
        freeBarrageTimes = price.getFreeTimes().getBarrage();
        freeTransferTimes = price.getFreeTimes().getTransfer();

        isPriceLoaded = true;
    }

    /**
     * 软键盘编辑器动作处理，判断是否需要发送并根据内容决定提交
     *
     * @param v  触发动作的 TextView
     * @param actionId 编辑器动作 ID
     * @param event 来源按键事件
     * @return 是否处理该事件
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false in every branch, so the editor's default IME handling still runs. Blank
        // text only shows a toast; otherwise submitInput does all further checks and the send.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                ToastUtil.showResToast(getActivity(), R.string.input_content);
                return false;
            }
            submitInput();
        }
        return false;
    }

    @Override
    public void createViewModelAndObserveLiveData() {
        // The ViewModel is scoped to this fragment, and observing with this ties price delivery to
        // the fragment's lifecycle.
        viewModel = ViewModelProviders.of(this).get(SendMessageViewModel.class);
        viewModel.priceLiveData.observe(this, usepropConfigModel ->
            applyPriceConfig(usepropConfigModel));
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_send_message;
    }

    /**
     * 大厅发送消息
     */
    public void sendPublicMessage(final String message) {
        // When muted, nothing is sent and no callback fires.
        if (isNoSpeek) {
            ToastUtil.showToast(AppCache.getContext(), getString(R.string.tips_chat_message_nospeek));
        } else {
            // Sends with type code 260 and flag "0". The mention name is filled only when
            // isAtTarget and is otherwise empty. The callback can run after the dialog is gone,
            // because submitInput dismisses right after dispatch.
            messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 260, currentUser, message, "0", targetUid, targetName, isAtTarget ? targetName : "", new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, final String s) {
                    // Only error code 10017 reaches messageCallback, as the muted text; every
                    // other failure is ignored.
                    if (i == 10017) {
                        if (messageCallback != null) {
                            messageCallback.onSendError("您已经被禁言了");
                        }
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (messageCallback != null) {
                        messageCallback.onMessageSent(260, message, isAtTarget ? targetName : "");
                    }
                }
            });
        }
    }

    /**
     * 悄悄话
     */
    @SuppressLint("CheckResult")
    public void sendWhisper(final String message) {
        // Reports STATE_ON before the mute check, so the statistic is sent even when the whisper
        // is refused.
        viewModel.recordWhisperStatistics(SendMessageViewModel.STATE_ON);
        if (isNoSpeek) {
            ToastUtil.showToast(AppCache.getContext(), getString(R.string.tips_chat_message_nospeek));
        } else {
            // With isDirectSend, the whisper goes out at once with type code 279 and flag "1".
            // Otherwise the server's isSendWhisper check for the current user must succeed first,
            // and its failure message is passed to onSendError.
            if (isDirectSend) {
                messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 279, currentUser, message, "1", targetUid, targetName, isAtTarget ? targetName : "", new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int i, final String s) {
                                if (i == 10017) {
                                    if (messageCallback != null) {
                                        messageCallback.onSendError("您已经被禁言了");
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {
                                if (messageCallback != null) {
                                    messageCallback.onWhisperSent(message, targetUid, targetName, isAtTarget ? targetName : "");
                                }
                            }
                        }
                );
            } else {
                ReposityManager.getInstance().getReposity(RoomReposity.class)
                        .isSendWhisper(UserInfoManager.INSTANCE.getUserInfo().getUid())
                        .subscribe(reportSentEntity ->
                                sendWhisperDirect(message, reportSentEntity), throwable ->
                                notifyWhisperError(throwable));
            }
        }
    }

    /**
     * 直接发送悄悄话消息并通知消息回调
     *
     * @param message 消息内容
     * @param reportSentEntity isSendWhisper 的返回结果
     */
    private void sendWhisperDirect(String message, Object reportSentEntity) throws Exception {
        // Same send as the direct branch of sendWhisper, run only after isSendWhisper succeeded,
        // with the same 10017-only error forwarding.
        messageSender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 279, currentUser, message, "1", targetUid,
                targetName, isAtTarget ? targetName : "", new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, final String s) {
                        if (i == 10017) {
                            if (messageCallback != null) {
                                messageCallback.onSendError("您已经被禁言了");
                            }
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        if (messageCallback != null) {
                            messageCallback.onWhisperSent(message, targetUid,
                                    targetName, isAtTarget ? targetName : "");
                        }
                    }
                });
    }

    /**
     * 通知悄悄话发送错误
     *
     * @param throwable 错误信息
     */
    private void notifyWhisperError(Throwable throwable) throws Exception {
        // Forwards the throwable's message, which may be null, to onSendError.
        if (messageCallback != null) {
            messageCallback.onSendError(throwable.getMessage());
        }
    }

    /**
     * 延迟打开键盘
     */
    private void openKeyboardDelayed() {
        // Opens the keyboard on the main thread 200 ms after the call; the call itself returns at
        // once.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.openKeybord(inputEdit, context);
            }
        }, 200);
    }

    /**
     * 弹幕
     */
    @SuppressLint("CheckResult")
    public void sendBarrage(final String message) {

        // Barrages are capped at 30 characters here, tighter than submitInput's 100. For example,
        // a 45-character text passes submitInput, is cleared and dismissed there, and then stops
        // here with this toast.
        if (message.length() <= 30) {
            // Server call with kind "barrage". onBarrageSent fires only on success, and a failure
            // shows its message as a toast.
            ReposityManager.getInstance().getReposity(RoomReposity.class).
                    sendAndBuyDanmu(currentUser.getUid(), roomId, "barrage", message).
                    subscribe(commonResultModel -> notifyBarrageSent(message, commonResultModel),
                            throwable -> ToastUtil.showToast(AppCache.getContext(), throwable.getMessage()));
        } else {
            ToastUtil.showToast(AppCache.getContext(), "最大长度限制30个字符");
        }
    }

    /**
     * 通知弹幕发送成功
     *
     * @param message 消息内容
     * @param model   返回结果
     */
    private void notifyBarrageSent(String message, UsepropConfigModel model) throws Exception {
        if (messageCallback != null) {
            messageCallback.onBarrageSent(message);
        }
    }

    /**
     * 传送门
     */
    @SuppressLint("CheckResult")
    public void sendTransfer(final String message) {

        // Same 30-character cap and server call as sendBarrage, with kind "transfer". A failure
        // shows the error message as a toast.
        if (message.length() <= 30) {
            ReposityManager.getInstance().getReposity(RoomReposity.class).
                    sendAndBuyDanmu(currentUser.getUid(), roomId, "transfer", message).
                    subscribe(commonResultModel -> {

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.showToast(AppCache.getContext(), throwable.getMessage());
                        }
                    });
        } else {
            ToastUtil.showToast(AppCache.getContext(), "最大长度限制30个字符");
        }
    }

    @Override
    public void init() {
        // Reads getView(), so it needs the view to be created already. context is cleared again in
        // onDestroy.
        context = getActivity();
        rootView = getView();
        msgTypeGroup = rootView.findViewById(R.id.rgMsgType);
        publicChatButton = rootView.findViewById(R.id.rbPublicChat);
        pillowButton = rootView.findViewById(R.id.rbPillow);
        danmuButton = rootView.findViewById(R.id.rbDanmu);
        transferButton = rootView.findViewById(R.id.rbTransfer);

        rootLayout = rootView.findViewById(R.id.fmRoot);
        sendMsgRoot = rootView.findViewById(R.id.llSendMsgRoot);
        inputEdit = rootView.findViewById(R.id.etInput);
        faceEmojiButton = rootView.findViewById(R.id.ivFaceEmoji);
        sendLayout = rootView.findViewById(R.id.llSend);

        // Focus is taken first so the delayed keyboard opening has a target.
        inputEdit.requestFocus();
        inputEdit.setOnEditorActionListener(this::handleEditorAction);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only while there is text.
                if (s.length() > 0) {
                    sendLayout.setVisibility(View.VISIBLE);
                } else {
                    sendLayout.setVisibility(View.GONE);
                }
                int checkedId = msgTypeGroup.getCheckedRadioButtonId();
                // With nothing checked, the text belongs to no kind, so no draft is written.
                if (checkedId == -1) return;


                if (checkedId == publicChatButton.getId()) {
                    // Strips every copy of the prefix and puts one back at the front. For
                    // targetName "Ann", "@Ann: hi" gives "hi" and then "@Ann: hi". If the user
                    // deletes the prefix, leaving "hi", the draft still becomes "@Ann: hi".
                    if (isAtTarget) {
                        String atPrefix = "@" + targetName + ": ";
                        String content = s.toString().replace(atPrefix, "");
                        publicDraft = atPrefix + content;
                    } else {
                        publicDraft = s.toString();
                    }
                } else if (checkedId == pillowButton.getId()) {
                    pillowDraft = s.toString();
                } else if (checkedId == danmuButton.getId()) {
                    danmuDraft = s.toString();
                } else if (checkedId == transferButton.getId()) {
                    transferDraft = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        msgTypeGroup.setOnCheckedChangeListener(this);
        sendLayout.setOnClickListener(this);
        sendMsgRoot.setOnClickListener(this);
        faceEmojiButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);

        // Deferred by 300 ms on the main thread. By then every listener above is attached, so the
        // checks in restoreInputState go through onCheckedChanged.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreInputState();
            }
        }, 300);

    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * Stores the target, room, flags and preset kind that the send methods and restoreInputState
     * read, then shows the dialog. restoreInputState checks no button unless msgType is one of the
     * TYPE_ constants.
     */
    void showWithConfig(FragmentManager fragmentManager, String targetUid, String targetName, String roomId, boolean isAtTarget, boolean isDirectSend, boolean isNoSpeek, boolean isPrivateLive, int msgType) {
        this.targetUid = targetUid;
        this.roomId = roomId;
        this.isDirectSend = isDirectSend;
        this.targetName = targetName;
        this.isNoSpeek = isNoSpeek;
        this.isAtTarget = isAtTarget;
        this.isPrivateLive = isPrivateLive;
        this.msgType = msgType;
        super.show(fragmentManager);
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {

        // Each accepted switch loads that kind's draft, moves the cursor to the end, sets a hint
        // and records lastCheckedId.
        if (checkedId == publicChatButton.getId()) {
            inputEdit.setText(publicDraft);
            inputEdit.setSelection(inputEdit.getText().toString().length());

            inputEdit.setHint(R.string.say_what_your_heart);

            lastCheckedId = checkedId;

        } else if (checkedId == pillowButton.getId()) {
            // STATE_OFF is reported on every attempt to pick whisper, including one refused just
            // below.
            viewModel.recordWhisperStatistics(SendMessageViewModel.STATE_OFF);

            if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(targetUid)) {
                ToastUtil.showResToast(getContext(), R.string.can_not_speak_whisper_self);
                // clearCheck fires this method with -1, which matches no branch.
                // check(lastCheckedId) then runs it again for the previous kind, reloading that
                // kind's draft and hint.
                msgTypeGroup.clearCheck();
                msgTypeGroup.check(lastCheckedId);
            } else {
                lastCheckedId = checkedId;
                inputEdit.setText(pillowDraft);
                inputEdit.setSelection(inputEdit.getText().toString().length());

                inputEdit.setHint(R.string.say_what_your_whisper);
                int uid = UserInfoManager.INSTANCE.getUserId();
                // Fire-and-forget statistics call: both the result and any error are ignored. The
                // barrage and transfer branches make the same call with their own tags.
                ReposityManager.getInstance().getReposity(UserReposity.class).liveListStatistics(
                        uid, "5", "qqh").subscribe(result -> { }, throwable -> { });
            }

        } else if (checkedId == danmuButton.getId()) {
            lastCheckedId = checkedId;
            inputEdit.setText(danmuDraft);
            inputEdit.setSelection(inputEdit.getText().toString().length());
            // The hint shows the free uses when the parsed free count is above 0 and prices are
            // loaded, and otherwise the barrage price. Before loading, the hint is left as it was.
            // For example, freeBarrageTimes "3" gives the free-count text and "0" gives the price
            // text.
            if (Integer.valueOf(freeBarrageTimes) > 0 && isPriceLoaded) {
                inputEdit.setHint(getString(R.string.trumpet) + "," + String.format(getString(R.string.packback_gratis_num), freeBarrageTimes));
            } else if (isPriceLoaded) {
                inputEdit.setHint(String.format(getString(R.string.danmuTips_danmu), barragePrice));
            }
            int uid = UserInfoManager.INSTANCE.getUserId();
            ReposityManager.getInstance().getReposity(UserReposity.class).liveListStatistics(
                    uid, "5", "dm").subscribe(result -> { }, throwable -> { });

        } else if (checkedId == transferButton.getId()) {
            // The draft is loaded before the private check. On refusal, the re-check of
            // lastCheckedId replaces it with that kind's draft again.
            inputEdit.setText(transferDraft);
            inputEdit.setSelection(inputEdit.getText().toString().length());

            if (isPrivateLive) {
                ToastUtil.showToast(getContext(), "私密直播間不能发送传送门!");
                msgTypeGroup.clearCheck();
                msgTypeGroup.check(lastCheckedId);
                return;
            }

            lastCheckedId = checkedId;

            // Same hint rule as for barrage, using the transfer free count and price.
            if (Integer.valueOf(freeTransferTimes) > 0 && isPriceLoaded) {
                inputEdit.setHint(getString(R.string.transfer) + "," + String.format(getString(R.string.packback_gratis_num), freeTransferTimes + ""));
            } else if (isPriceLoaded) {
                inputEdit.setHint(String.format(getString(R.string.danmuTips_protal), transferPrice));
            }
            int uid = UserInfoManager.INSTANCE.getUserId();
            ReposityManager.getInstance().getReposity(UserReposity.class).liveListStatistics(
                    uid, "5", "csm").subscribe(result -> { }, throwable -> { });
        }
    }

    @Override
    public void onClick(View v) {

        // Tapping the root area clears focusability, closes the keyboard and dismisses without
        // sending.
        if (v.getId() == R.id.llSendMsgRoot) {
            inputEdit.setFocusable(false);
            hideKeyboard();
            dismiss();
        } else if (v.getId() == R.id.llSend) {
            submitInput();
        } else if (v == faceEmojiButton) {
            // The first tap, or a tap after the container lost its children, builds a 220 dp pager
            // bound to inputEdit, swaps the icon and closes the keyboard. It then returns without
            // running the toggle below.
            if (emotionPager == null || rootLayout.getChildCount() == 0) {
                emotionPager = new EmotionKindViewPager(context);
                rootLayout.addView(emotionPager);
                FrameLayout.LayoutParams emojRootParams = (FrameLayout.LayoutParams) emotionPager.getLayoutParams();
                emojRootParams.height = ScreenUtils.dip2px(context,220);
                emotionPager.setLayoutParams(emojRootParams);
                emotionPager.setupPager(getChildFragmentManager(), inputEdit);
                faceEmojiButton.setImageResource(R.drawable.ic_keyboard_input);
                Utility.closeKeybord(inputEdit, context);
                return;
            }

            // Later taps toggle: a visible panel is hidden and the keyboard reopened after a
            // delay; otherwise the keyboard closes and the panel shows.
            if (emotionPager.isShown()) {
                hideEmotionPanel();
                openKeyboardDelayed();
            } else {
                hideKeyboard();
                showEmotionPanel();
            }
        } else if (v == inputEdit) {
            // Tapping the text field hides the panel so only the keyboard remains.
            hideEmotionPanel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the fragment no longer holds the activity after destruction.
        context = null;
    }

    /**
     * 显示表情选择面板
     */
    private void showEmotionPanel() {
        rootLayout.setVisibility(View.VISIBLE);
        faceEmojiButton.setImageResource(R.drawable.ic_keyboard_input);
        emotionPager.setVisibility(View.VISIBLE);
    }

    /**
     * 提交输入框内容：根据消息类型分发发送逻辑并收起键盘
     *
     * @return 是否成功提交
     */
    private boolean submitInput() {
        // Checks run in order, and each failure stops with a toast: prices loaded, a kind checked,
        // non-blank trimmed text, at most 100 characters.
        if (!isPriceLoaded) {
            ToastUtil.showToast(AppCache.getContext(), "数据获取失败，请稍后再试");
            return false;
        }
        int checkedId = msgTypeGroup.getCheckedRadioButtonId();
        if (checkedId == -1) {
            ToastUtil.showToast(AppCache.getContext(), "请选择要发送的类型");
            return false;
        }
        String inputStr = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtil.showResToast(AppCache.getContext(), R.string.input_content);
            return false;
        }
        if (inputStr.length() > 100) {
            ToastUtil.showToast(AppCache.getContext(), getString(R.string.word_limit_over));
            return false;
        }
        // After dispatch, the field is cleared and the dialog dismissed at once, without waiting
        // for the send. Outcomes arrive later through messageCallback or toasts.
        lastMessage = inputStr;
        if (checkedId == publicChatButton.getId()) {
            sendPublicMessage(inputStr);
        } else if (checkedId == pillowButton.getId()) {
            sendWhisper(inputStr);
        } else if (checkedId == danmuButton.getId()) {
            sendBarrage(inputStr);
        } else if (checkedId == transferButton.getId()) {
            sendTransfer(inputStr);
        }
        inputEdit.setText("");
        hideKeyboard();
        dismiss();
        return true;
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        // Drafts are wiped here, so they survive only kind switches within one showing.
        sendMsgRoot.setVisibility(View.INVISIBLE);
        publicDraft = "";
        pillowDraft = "";
        danmuDraft = "";
        transferDraft = "";

        hideKeyboard();
        if (callBack != null) {
            callBack.onDismissed();
        }
        // The listener is removed first, so resetting to public does not run onCheckedChanged with
        // its draft load and statistics calls. init is where it is attached.
        msgTypeGroup.setOnCheckedChangeListener(null);
        msgTypeGroup.check(publicChatButton.getId());
        inputEdit.setText("");
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dimAmount of 0 leaves the content behind the dialog undimmed.
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);
    }

    /**
     * Implemented by the host: onReady fires at the end of restoreInputState and onDismissed from
     * onDismiss.
     */
    interface CallBack {

        public void onReady();

        public void onTypeSelected(int type);

        public void onDismissed();
    }

    /**
     * Receives send outcomes: onMessageSent with type 260 for public chat, onWhisperSent for
     * whispers and onBarrageSent for barrages. onSendError carries either the muted text or a
     * server error message.
     */
    interface MessageCallback {
        public void onWhisperSent(String message, String targetUid, String targetName, String mentionName);

        public void onMessageSent(int type, String message, String mentionName);

        public void onBarrageSent(String message);

        public void onSendError(String msg);
    }
}
