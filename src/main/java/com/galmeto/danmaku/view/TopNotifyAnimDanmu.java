/*
 * A single lane that shows one notice at a time. show() inflates an item with the notice text,
 * measures its width and starts a scroll animation built from the screen width and that width. The
 * public busy flag tells the caller whether the lane is taken. When the pass ends, the item is
 * removed on a posted runnable and the listener's dispatchPending() is called so the next notice
 * can use the lane. clearAndNotify() ends a pass early the same way, and reset() cancels the
 * animation and empties the lane.
 */
package com.galmeto.danmaku.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.danmaku.R;
import com.galmeto.danmaku.AnimationHelper;
import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.quararen.ut.ScreenUtil;

/**
 * One lane of the top notice bar (big gifts, prizes, games): scrolls a single TopNotifyBean's text
 * across the screen; busy from show() until the pass ends, then asks the listener for the next.
 */
public class TopNotifyAnimDanmu extends RelativeLayout {
    /**
     * Read once in init() and used as the scroll's first offset.
     */
    private int screenWidth;
    /**
     * Set at the top of show() and cleared when the animation ends; callers read it directly.
     */
    public boolean busy = false;
    private DanmakuActionInter listener;
    private Animation animation;
    private View itemView;

    public TopNotifyAnimDanmu(Context context) {
        super(context);
        init();
    }

    public TopNotifyAnimDanmu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopNotifyAnimDanmu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenWidth = ScreenUtil.getScreenSize()[0];
        setClipToOutline(false);
    }

    public void show(TopNotifyBean bean) {
        busy = true;
        if (bean == null)
            return;
        itemView = View.inflate(getContext(), R.layout.item_top_notify_danmu, null);
        TextView content = itemView.findViewById(R.id.content);
        content.setText(bean.getMsg());
        itemView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The item's measured width gives the scroll's end offset, e.g. a 400 px item on a 1080 px
        // screen scrolls with offsets 1080 and -400.
        int w = itemView.getMeasuredWidth();
        animation = AnimationHelper.createScrollAnimation(getContext(), screenWidth, -w);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view's context must be an Activity. Once that Activity is destroyed, nothing
                // is removed or dispatched, but busy is still cleared below.
                if (!((Activity) getContext()).isDestroyed()) {
                    // Removes the item and asks for the next notice on a later turn of the message
                    // loop, not from inside the animation callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            itemView.clearAnimation();
                            removeView(itemView);
                            if (listener != null) {
                                listener.dispatchPending();
                            }
                        }
                    });
                }
                // Cleared at once, before the posted removal runs, so a show() called in between
                // can add its item while the old one is still attached.
                busy = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The animation is attached before the item is added as a child of this lane.
        itemView.startAnimation(animation);
        addView(itemView);
    }

    /**
     * Ends the current pass early by posting removal of the current item, if there is one, and
     * asking the listener for the next notice. It does nothing once the Activity is destroyed and
     * leaves busy as it is.
     */
    public void clearAndNotify() {
        if (((Activity) getContext()).isDestroyed())
            return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (itemView != null) {
                    itemView.clearAnimation();
                    removeView(itemView);
                }
                if (listener != null) {
                    listener.dispatchPending();
                }
            }
        });
    }

    public void setListener(DanmakuActionInter listener) {
        this.listener = listener;
    }

    /**
     * The animation is nulled after it is cancelled, so a second reset skips the cancel. Unlike
     * the other paths, this call itself does not call the listener.
     */
    public void reset() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        if (itemView != null) {
            itemView.clearAnimation();
        }
        removeAllViews();
    }
}
