/*
 * Bottom toolbar of the live room. It inflates buttons for sending a message, private messages,
 * beauty, PK, more options and a game, and forwards clicks to a FootTabCallListener. A three-value
 * PK state set through setPkState swaps the PK icon, shows or hides the close marker, and decides
 * which listener method a tap on the PK area calls.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galmeto.live.R;

/**
 *  直播间最底部模块view
 */

public class LiverFootView extends RelativeLayout implements View.OnClickListener {
    /**
     * Normal icon and no close marker; a tap on the PK area calls onPkClick.
     */
    public static final int STATE_NORMAL = 1;
    /**
     * Disabled icon; a tap on the PK area calls no listener method.
     */
    public static final int STATE_DISABLED = 2;
    /**
     * Normal icon plus the close marker; a tap on the PK area calls onClosePkClick.
     */
    public static final int STATE_ACTIVE = 3;

    private ConstraintLayout rootLayout;
    private ImageView sendMessageView;
    private ImageView privateMessageView;
    private ImageView moreView;
    private ImageView newPotView;
    public ImageView beautyView;
    private RelativeLayout pkRootLayout;
    private ImageView pkView;
    private ImageView closePkView;//主播开启pk模式主动结束的view
    private ImageView gameView;

    FootTabCallListener tabCallListener;
    /**
     * Stored by setPkState and read by onClick to choose the PK action.
     */
    int pkState = STATE_NORMAL;

    public LiverFootView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * All three constructors call this. The PK tap target is the pkRootLayout container rather
     * than pkView or closePkView, so onClick compares against the container.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_liver_footview, this);
        rootLayout = findViewById(R.id.clRoot);
        sendMessageView = findViewById(R.id.tvSendMessage);
        moreView = findViewById(R.id.ivMore);
        privateMessageView = findViewById(R.id.ivPrivateMessage);
        newPotView = findViewById(R.id.ivNewPot);
        beautyView = findViewById(R.id.ivBeauty);
        gameView = findViewById(R.id.ivGame);

        closePkView = findViewById(R.id.ivClosePk);
        pkRootLayout = findViewById(R.id.rlPkRoot);
        pkView = findViewById(R.id.ivPk);
        sendMessageView.setOnClickListener(this);
        privateMessageView.setOnClickListener(this);
        newPotView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        pkRootLayout.setOnClickListener(this);
        moreView.setOnClickListener(this);
        gameView.setOnClickListener(this);
    }

    public void setTabCallListener(FootTabCallListener tabCallListener) {
        this.tabCallListener = tabCallListener;
    }

    public void setNewPotVisible(boolean visible) {
        newPotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An unknown value is still stored in pkState but changes no view, and a later tap on the PK
     * area then calls nothing.
     */
    public void setPkState(int state) {
        pkState = state;
        switch (state) {
            case STATE_NORMAL:
                pkView.setImageResource(R.drawable.room_btn_pk_n);
                closePkView.setVisibility(GONE);
                break;
            case STATE_DISABLED:
                pkView.setImageResource(R.drawable.room_btn_pk_d);
                closePkView.setVisibility(GONE);
                break;
            case STATE_ACTIVE:
                pkView.setImageResource(R.drawable.room_btn_pk_n);
                closePkView.setVisibility(VISIBLE);
                break;

            default:
                break;
        }
    }

    public void setGameVisible(boolean visible) {
        gameView.setVisibility(visible ? VISIBLE:GONE);
    }

    public void setPkRootVisible(boolean visible){
        pkRootLayout.setVisibility(visible?VISIBLE:GONE);
    }


    /**
     * Dispatches by view identity; with no listener set, every tap is ignored.
     */
    @Override
    public void onClick(View view) {

        if (view == sendMessageView) {
            if (null != tabCallListener) {
                tabCallListener.onSendMessageClick();
            }
        } else if (view == privateMessageView) {
            if (null != tabCallListener) {
                tabCallListener.onPrivateMessageClick();
            }
        } else if (view == beautyView) {
            if (null != tabCallListener) {
                tabCallListener.onBeautyClick();
            }

        } else if (view == pkRootLayout) {
            // Only STATE_NORMAL and STATE_ACTIVE lead to a callback, so a disabled PK button
            // swallows taps.
            if (null != tabCallListener) {
                if (pkState == STATE_NORMAL) {
                    tabCallListener.onPkClick();
                } else if (pkState == STATE_ACTIVE) {
                    tabCallListener.onClosePkClick();
                }
            }
        } else if (view == moreView) {
            if (null != tabCallListener) {
                tabCallListener.onMoreClick();
            }
        } else if (view == gameView) {
            if (null != tabCallListener) {
                tabCallListener.onGameClick();
            }
        }

    }

    /**
     * Receiver for toolbar taps, set through setTabCallListener.
     */
    public interface FootTabCallListener {
        void onGameClick();

        void onSendMessageClick();

        void onPrivateMessageClick();

        void onMoreClick();

        void onBeautyClick();

        void onClosePkClick();

        void onPkClick();

    }

    public LiverFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiverFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


}
