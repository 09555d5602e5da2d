/*
 * Bottom bar of a live room for viewers: inflates its buttons, routes each tap to one
 * FootTabCallListener method, and shows or hides single buttons and red dots. Taps on share,
 * private message, link mic and task also send a fire-and-forget statistic through UserReposity,
 * keyed by the current user id. The view keeps no other state, so what a tap does comes from the
 * listener set by the host.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;

public class ViewerFootView extends RelativeLayout implements View.OnClickListener {
    FootTabCallListener listener;

    public interface FootTabCallListener {

        /**
         * 游戏
         */
        void onGameClick();

        /**
         * 分享
         */
        void onShareClick();

        void onSendMessageClick();

        void onPrivateMessageClick();

        /**
         * 任务
         */
        void onTaskClick();

        void onLinkMicClick();

        void onGiftClick();
    }

    /**
     * Identifies the source by reference against the fields set in initView; each branch calls the
     * listener only when one is set, so taps before setListener do nothing beyond their
     * statistics.
     */
    @Override
    public void onClick(View v) {
        if (v == sendMessageButton) {
            if (listener != null) {
                listener.onSendMessageClick();
            }
        } else if (v == shareButton) {
            // Sends a statistic with category "4" and a per-button code. Its result and any
            // failure are ignored. The statistic is sent before the listener
            // runs and is sent even when no listener is set.
            ReposityManager.getInstance().obtainRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "fxnn").subscribe(o -> { }, e -> { });
            if (listener != null) {
                listener.onShareClick();
            }
        } else if (v == privateMessageButton) {
            // As in the share branch, the statistic is sent first, with its own code.
            ReposityManager.getInstance().obtainRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "sxnn").subscribe(o -> { }, e -> { });
            if (listener != null) {
                listener.onPrivateMessageClick();
            }
        } else if (v == linkMicButton) {
            if (listener != null) {
                listener.onLinkMicClick();
            }
            // Here the statistic goes after the listener, so an exception thrown from
            // onLinkMicClick would keep it from being sent.
            ReposityManager.getInstance().obtainRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "lmnn").subscribe(o -> { }, e -> { });
        }else if (v == gameButton) {
            // Game and gift taps send no statistic.
            if (listener != null) {
                listener.onGameClick();
            }
        } else if (v == giftButton) {
            if (listener != null) {
                listener.onGiftClick();
            }
        } else if (v == taskButton) {
            // Task taps send the statistic first; taps on taskPot, though it is given this
            // listener in initView, match no branch here.
            ReposityManager.getInstance().obtainRepository(UserReposity.class).liveListStatistics(UserInfoManager.INSTANCE.getUserId(), "4", "rcrw").subscribe(o -> { }, e -> { });
            if (listener != null) {
                listener.onTaskClick();
            }
        }
    }

    public void setLinkMicVisible(boolean visible) {
        // GONE also removes the button from layout, unlike INVISIBLE.
        linkMicButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNewPotVisible(boolean visible) {
        newPot.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTaskPotVisible(boolean visible) {
        taskPot.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setGameVisible(boolean visible){
        gameButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListener(FootTabCallListener listener) {
        this.listener = listener;
    }

    public ViewerFootView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Public, unlike the other buttons, so code outside can reach the gift button directly.
     */
    public ImageView giftButton;
    private ImageView sendMessageButton;

    private ImageView shareButton;

    private TextView taskPot;

    private ImageView taskButton;

    private ImageView privateMessageButton;

    private ImageView linkMicButton;
    private ImageView gameButton;
    private ImageView newPot;

    private void initView(Context context) {
        // Attaches the layout to this view, so findViewById below searches the inflated children;
        // each id must exist in the layout with the declared view type or setup fails.
        LayoutInflater.from(context).inflate(R.layout.live_viewer_footview, this, true);
        sendMessageButton = findViewById(R.id.tvSendMessage);
        shareButton = findViewById(R.id.ivShare);
        taskPot = findViewById(R.id.ivTaskPot);
        privateMessageButton = findViewById(R.id.ivPrivateMessage);
        newPot = findViewById(R.id.ivNewPot);
        linkMicButton = findViewById(R.id.ivLinkMic);
        gameButton = findViewById(R.id.ivGame);
        giftButton = findViewById(R.id.ivGift);
        taskButton = findViewById(R.id.ivTask);
        sendMessageButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        taskPot.setOnClickListener(this);
        privateMessageButton.setOnClickListener(this);
        taskButton.setOnClickListener(this);
        linkMicButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
    }

    /**
     * 隐藏任务与新红点
     */
    public void hideRedDots() {
        setTaskPotVisible(false);
        setNewPotVisible(false);
    }


    public ViewerFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewerFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
