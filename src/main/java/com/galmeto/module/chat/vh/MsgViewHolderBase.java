/*
 * Base class for chat message rows that draws the parts every row shares: time, portraits with
 * agent badges, nickname, send progress, read label and content frame. bind stores the holder,
 * root view, context and message in fields. It then calls initViews, which finds the shared views
 * and inflates the subclass layout into the content frame. refreshViews follows, updating each
 * shared part and calling bindContent last. Subclasses supply getLayoutRes, findContentViews and
 * bindContent, and can override the boolean hooks to change side, centering, avatar and nickname
 * display.
 */
package com.galmeto.module.chat.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.ut.ViewUtil;
import com.quararen.widget.GlideImageView;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.IMUIKit;
import com.galmeto.im.TCUserInfoMgr;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.galmeto.module.chat.ext.TimMsgExtKt;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

public abstract class MsgViewHolderBase<K extends IMMessage> extends RecyclerViewHolder<ChatAdapter, BaseViewHolder, K> {

    protected Context context;
    /**
     * Replaced on every bind and read by all listeners and async callbacks, so they act on the
     * message bound when they run, not when they were created.
     */
    protected K message;
    protected BaseViewHolder holder;

    /**
     * Shared padding sizes in pixels for subclasses to apply to their content.
     */
    protected static final int horizontalPaddingLarge = ViewUtil.dp2px(10f);
    protected static final int verticalPaddingLarge = ViewUtil.dp2px(10f);
    protected static final int horizontalPaddingSmall = ViewUtil.dp2px(6f);
    protected static final int verticalPaddingSmall = ViewUtil.dp2px(6f);

    protected View rootView;

    protected TextView timeText;
    private GlideImageView leftPortrait;
    private GlideImageView rightPortrait;
    private ImageView leftAgentIcon;
    private ImageView rightAgentIcon;
    protected View sendStatusView;
    protected ProgressBar progressBar;
    protected TextView nicknameText;
    protected FrameLayout contentFrame;
    protected View contentView;

    protected View.OnLongClickListener longClickListener;
    protected TextView alreadyReadText;

    public MsgViewHolderBase(ChatAdapter adapter) {
        super(adapter);
    }

    /**
     * Searches under the current rootView, so it works only after bind has set that field.
     */
    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Gives every view passed the same width and height.
     */
    protected void setViewsSize(int w, int h, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = w;
            params.height = h;
            view.setLayoutParams(params);
        }
    }

    protected abstract void findContentViews();

    protected abstract int getLayoutRes();

    @Override
    public void bind(BaseViewHolder holder, K message, int position) {
        this.holder = holder;
        this.rootView = holder.itemView;
        this.context = rootView.getContext();
        this.message = message;
        // initViews must run first, because it fills the view fields that refreshViews and the
        // subclass bindContent use.
        initViews();
        refreshViews();
        // Hook that runs after the content is bound; it does nothing here.
        onBindExtra(holder);
    }

    protected void onBindExtra(BaseViewHolder holder) {
    }

    public TIMMessageStatus getSendStatus() {
        return message.getSendStatus();
    }

    protected boolean isLeftSide() {
        return !message.isSelf();
    }

    protected boolean isCentered() {
        return false;
    }

    protected boolean shouldShowAvatarArea() {
        return true;
    }

    protected boolean shouldShowReadStatus() {
        return false;
    }

    protected boolean shouldShowAvatar() {
        return true;
    }

    /**
     * A nickname appears only on other users' messages in group conversations, and never on
     * centered rows.
     */
    protected boolean shouldShowNickname() {
        return message.getConvType() == TIMConversationType.Group && isLeftSide() && !isCentered();
    }

    protected final void setLayoutGravity(View view, int gravity) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
    }

    protected void onContentClick() {
    }

    protected boolean isLongClickBlocked() {
        return false;
    }

    private void initLongClickListeners() {
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when long clicks are blocked or the adapter has no event listener,
                // so the long click counts as not handled.
                if (!isLongClickBlocked() && getAdapter().getEventListener() != null) {
                    getAdapter().getEventListener().onMessageLongClick(contentFrame, MsgViewHolderBase.this, message);
                } else {
                    return false;
                }
                return true;
            }
        };
        contentFrame.setOnLongClickListener(longClickListener);

        // Portrait long clicks go to the session-wide listener; they are set only when that
        // listener exists at bind time.
        if (IMUIKit.getSessionEventListener() != null) {
            View.OnLongClickListener portraitLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    IMUIKit.getSessionEventListener().onAvatarLongClick(context, message);
                    return true;
                }
            };
            leftPortrait.setOnLongClickListener(portraitLongClickListener);
            rightPortrait.setOnLongClickListener(portraitLongClickListener);
        }
    }

    private void updateNickname(String nickname) {
        if (!shouldShowNickname()) {
            nicknameText.setVisibility(View.GONE);
            return;
        }
        nicknameText.setVisibility(View.VISIBLE);
        nicknameText.setText(nickname);
    }

    private void updateAvatar(boolean isAgent, String avatar) {
        // The layout has a portrait and an agent badge on each side. Only the sender's side is
        // used, and the other pair is always hidden.
        final GlideImageView activeAvatarView = isLeftSide() ? leftPortrait : rightPortrait;
        final ImageView hiddenAvatarView = isLeftSide() ? rightPortrait : leftPortrait;
        final ImageView activeAgentView = isLeftSide() ? leftAgentIcon : rightAgentIcon;
        final ImageView hiddenAgentView = isLeftSide() ? rightAgentIcon : leftAgentIcon;

        hiddenAvatarView.setVisibility(View.GONE);
        hiddenAgentView.setVisibility(View.GONE);

        if (!shouldShowAvatar()) {
            activeAvatarView.setVisibility(View.GONE);
            activeAgentView.setVisibility(View.GONE);
            return;
        }

        if (isCentered()) {
            activeAvatarView.setVisibility(View.GONE);
            activeAgentView.setVisibility(View.GONE);
            return;
        }

        activeAvatarView.setVisibility(View.VISIBLE);
        if(isAgent){
            activeAgentView.setVisibility(View.VISIBLE);
        }else{
            activeAgentView.setVisibility(View.GONE);
        }
        int resId = R.drawable.default_circle_small;
        // The default circle drawable is both the placeholder and the error image.
        activeAvatarView.loadUrl(avatar, new RequestOptions().placeholder(resId).error(resId));
    }

    private void initClickListeners() {
        if (getAdapter().getEventListener() != null) {
            // A tap on the send status view is passed to the adapter listener as a click on the
            // message.
            sendStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAdapter().getEventListener().onMessageClick(message);
                }
            });
        }
        // Content taps go to the onContentClick hook, which subclasses override.
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick();
            }
        });

        if (IMUIKit.getSessionEventListener() != null) {
            View.OnClickListener portraitClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMUIKit.getSessionEventListener().onAvatarClick(context, message);
                }
            };
            leftPortrait.setOnClickListener(portraitClickListener);
            rightPortrait.setOnClickListener(portraitClickListener);
        }

    }

    private void updateTime() {
        if (getAdapter().isTimeShown(message)) {
            timeText.setVisibility(View.VISIBLE);
            // The message timestamp is in seconds and is multiplied by 1000L to get milliseconds
            // in long arithmetic. For example, 1000000000 becomes 1000000000000.
            timeText.setText(TimMsgExtKt.formatMsgTime(message.getTimMessage().timestamp() * 1000L));
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    private void updateSendStatus() {
        // SendFail shows the status view, Sending shows the progress bar, and success or any other
        // status hides both.
        switch (getSendStatus()) {
            case SendFail:
                progressBar.setVisibility(View.GONE);
                sendStatusView.setVisibility(View.VISIBLE);
                break;
            case Sending:
                progressBar.setVisibility(View.VISIBLE);
                sendStatusView.setVisibility(View.GONE);
                break;
            case SendSucc:
            default:
                progressBar.setVisibility(View.GONE);
                sendStatusView.setVisibility(View.GONE);
                break;
        }
    }

    private void updateReadStatus() {
        // The read label is shown only on the single message whose id equals a non-empty adapter
        // tag.
        if (!shouldShowReadStatus() || TextUtils.isEmpty(getAdapter().getTag()) || !TextUtils.equals(message.getTimMessage().getMsgId(), getAdapter().getTag())) {
            alreadyReadText.setVisibility(View.GONE);
        } else {
            alreadyReadText.setVisibility(View.VISIBLE);
        }
    }

    private void updateBodyLayout() {
        // Rows that show neither an avatar area nor centered content keep their layout as
        // inflated.
        if (!shouldShowAvatarArea() && !isCentered()) {
            return;
        }
        LinearLayout bodyLayout = (LinearLayout) rootView.findViewById(R.id.message_item_body);
        // The content frame is moved to child 0 for left-side rows and to child 3 for right-side
        // rows, so it sits beside the right portrait. It is moved only when it is not already at
        // that index.
        int index = isLeftSide() ? 0 : 3;
        View childViewRoot = bodyLayout.getChildAt(index);
        if (childViewRoot != contentFrame) {
            bodyLayout.removeView(contentFrame);
            bodyLayout.addView(contentFrame, index);
        }
        if (isCentered()) {
            setLayoutGravity(bodyLayout, Gravity.CENTER);
        } else if (isLeftSide()) {
            setLayoutGravity(bodyLayout, Gravity.LEFT);
            // Text messages keep their own background; other types get the side's bubble drawable,
            // which a subclass can replace by returning another resource.
            if (message.getMsgType() != TIMElemType.Text) {
                contentFrame.setBackgroundResource(getLeftBackgroundRes());
            }
        } else {
            setLayoutGravity(bodyLayout, Gravity.RIGHT);
            if (message.getMsgType() != TIMElemType.Text) {
                contentFrame.setBackgroundResource(getRightBackgroundRes());
            }
        }
    }

    protected int getRightBackgroundRes() {
        return R.drawable.chat_message_item_right_selector;
    }

    protected int getLeftBackgroundRes() {
        return R.drawable.chat_message_item_left_selector;
    }

    protected abstract void bindContent();

    protected final void initViews() {
        timeText = (TextView) findView(R.id.message_item_time);
        leftPortrait = (GlideImageView) findView(R.id.message_item_portrait_left);
        rightPortrait = (GlideImageView) findView(R.id.message_item_portrait_right);
        leftAgentIcon = (ImageView) findView(R.id.iv_agent_left);
        rightAgentIcon = (ImageView) findView(R.id.iv_agent_right);
        sendStatusView = findView(R.id.message_item_send_status);
        progressBar = (ProgressBar) findView(R.id.message_item_progress);
        nicknameText = (TextView) findView(R.id.message_item_nickname);
        contentFrame = (FrameLayout) findView(R.id.message_item_content);
        alreadyReadText = (TextView) findView(R.id.textViewAlreadyRead);
        // The content layout is inflated only the first time; a recycled row reuses the child
        // already in the frame.
        if (contentFrame.getChildCount() == 0) {
            contentView = LayoutInflater.from(rootView.getContext()).inflate(getLayoutRes(), contentFrame, false);
            contentFrame.addView(contentView);
        } else {
            contentView = contentFrame.getChildAt(0);
        }
        findContentViews();
    }

    protected void updateAvatarAndNickname() {
        if (isLeftSide()) {

            // Other users' profiles arrive asynchronously. If the lookup fails, no avatar URL is
            // passed and the sender id is used as the nickname.
            TCUserInfoMgr.getUserProfile(message.getSender(), new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int code, String desc) {
                    updateAvatar(false, "");
                    updateNickname(message.getSender());
                }

                @Override
                public void onSuccess(TIMUserProfile timUserProfile) {
                    // The agent badge is shown only when the profile's custom "isAgent" bytes read
                    // as the string "1"; a missing or empty map means not an agent.
                    if(timUserProfile.getCustomInfo() != null && timUserProfile.getCustomInfo().size() != 0){
                        byte[] value = timUserProfile.getCustomInfo().get("isAgent");
                        String isAgentStr = value == null ? null : new String(value);
                        if("1".equals(isAgentStr)){
                            updateAvatar(true, timUserProfile.getFaceUrl());
                        }else{
                            updateAvatar(false, timUserProfile.getFaceUrl());
                        }
                    }else{
                        updateAvatar(false, timUserProfile.getFaceUrl());
                    }
                    updateNickname(timUserProfile.getNickName());
                }


            });
        } else {
            // With no local user info, the avatar and nickname views keep whatever an earlier bind
            // left in them.
            if (UserInfoManager.INSTANCE.getUserInfo() == null) {
                return;
            }
            updateAvatar(UserInfoManager.INSTANCE.getUserInfo().isIs_agent(), UserInfoManager.INSTANCE.getUserInfo().getAvatar());
            updateNickname(UserInfoManager.INSTANCE.getUserInfo().getNickname());
        }
    }

    /**
     * Updates the shared parts first and calls bindContent last, so each subclass binds its
     * content after the common row state is set.
     */
    protected final void refreshViews() {
        updateAvatarAndNickname();
        updateTime();
        updateSendStatus();
        initClickListeners();
        initLongClickListeners();
        updateBodyLayout();
        updateReadStatus();
        bindContent();
    }

    /**
     * Does nothing before the first bind, because refreshViews needs the message and views that
     * bind sets.
     */
    public void refresh() {
        if (null != this.message) {
            refreshViews();
        }
    }
}
