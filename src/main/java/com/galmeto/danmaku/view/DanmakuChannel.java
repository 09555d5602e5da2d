/*
 * Scrolls one danmaku item at a time across this RelativeLayout lane. show inflates an item view
 * with avatar, nickname and emotion-parsed message, measures it and slides it from screenWidth to
 * minus its width. busy stays true meanwhile, so the manager skips the lane. When the animation
 * ends, the item is removed on a posted runnable and the listener's dispatchPending pulls the next
 * queued entity, while reset cancels and clears at once.
 */
package com.galmeto.danmaku.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.danmaku.R;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.DiskCacheStrategy;
import com.quararen.imageloader.config.ShowStrategy;
import com.quararen.ut.ScreenUtil;
import com.quararen.widget.RichText;
import com.galmeto.danmaku.AnimationHelper;
import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.emoji.EmotionHelper;

public class DanmakuChannel extends RelativeLayout {
    private int screenWidth;
    /**
     * Read by the manager's dispatch loop.
     */
    public boolean busy = false;    //是否正在播放
    /**
     * Null unless setListener is called, and while null, finished items trigger no
     * dispatchPending.
     */
    private DanmakuActionInter listener;
    public DanmakuEntity entity;
    private Animation animation;
    private View itemView;  //item的view

    public DanmakuChannel(Context context) {
        super(context);
        init(context);
    }

    /**
     * 处理表情解析
     */
    private SpannableStringBuilder applyEmotions(SpannableStringBuilder builder) {
        return EmotionHelper.parseEmotions(getContext(), builder);
    }

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_channel_layout, null);
        // This is the same first value of ScreenUtil.getScreenSize() that AnimationHelper divides
        // by, and it is every scroll's start offset.
        screenWidth = ScreenUtil.getScreenSize()[0];
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(false);
        }
    }

    public DanmakuActionInter getListener() {
        return listener;
    }

    public void show(DanmakuEntity entity) {
        // Set before the null check, so show(null) leaves the lane marked busy.
        busy = true;
        setEntity(entity);
        if (this.entity == null)
            return;


        // Each call inflates a new item view. itemView tracks only the latest one, which the end
        // callback and reset act on.
        itemView = View.inflate(getContext(), R.layout.item_live_danmu, null);
        RichText content = (RichText) itemView.findViewById(R.id.content);

        TextView title = (TextView) itemView.findViewById(R.id.nickname);
        ImageView head = (ImageView) itemView.findViewById(R.id.head);

        ImageLoader.with(this)
                .load(entity.headPic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .showStrategy(ShowStrategy.CIRCLE_CROP)
                .into(head);

        content.setText(applyEmotions(new SpannableStringBuilder(entity.msg)));
        title.setText(entity.nickName);


        itemView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Scrolling to -w carries the item fully past the lane's left edge, and a wider item also
        // scrolls for longer.
        int w = itemView.getMeasuredWidth();


        animation = AnimationHelper.createScrollAnimation(getContext(), screenWidth, -w);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onAnimationEnd(Animation animation) {

                // The cast needs an Activity context, and isDestroyed needs API 17, which the
                // TargetApi mark covers.
                if (!((Activity) getContext()).isDestroyed()) {
                    // new Handler() binds to this thread's Looper, so removal and dispatch run
                    // after the callback returns.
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
                // Cleared before the posted runnable runs, so its dispatchPending sees this lane
                // as free. It is also cleared when the Activity is destroyed.
                busy = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        itemView.startAnimation(animation);
        addView(itemView);

    }

    public void clearAndNotify() {
        // Does nothing below API 17 or after the Activity is destroyed. Otherwise it drops the
        // current item and asks for the next one without waiting for its animation or changing
        // busy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || ((Activity) getContext()).isDestroyed())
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

    public void setEntity(DanmakuEntity entity) {
        this.entity = entity;
    }

    /**
     * Cancelling a started animation fires its end callback, which clears busy, and removeAllViews
     * drops the item at once.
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
