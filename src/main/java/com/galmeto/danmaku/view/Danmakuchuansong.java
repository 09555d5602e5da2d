/*
 * Runs a RelativeLayout lane for transfer danmaku. show fills an item view from an
 * AlltransferModel and slides it across with AnimationHelper, and when the message text is wider
 * than its TextView it also scrolls that text inside the item. busy marks the lane as taken for
 * the manager. At the end the item is removed on a posted runnable and the listener's
 * dispatchPending asks for the next model. Taps on llContent or ivTransfer parse the model's
 * living JSON into a LiveModel for the DanmuOnClick, and onMeasure keeps the lane as wide as the
 * screen or the item, whichever is larger.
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
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.danmaku.R;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.ShowStrategy;
import com.quararen.json.JsonUtil;
import com.quararen.ut.ScreenUtil;
import com.quararen.widget.RichText;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.danmaku.AnimationHelper;
import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.emoji.EmotionHelper;

/**
 * 礼物传送弹幕
 */
public class Danmakuchuansong extends RelativeLayout implements View.OnClickListener {
    private int screenWidth;
    public boolean busy = false;    //是否正在播放
    private DanmakuActionInter listener;
    /**
     * Last model passed to show, which onClick reads, so a tap acts on the current item.
     */
    public AlltransferModel model;
    private Animation animation;
    private View itemView;  //item的view

    //计算出来的item的宽度
    private int contentWidth;
    /**
     * Replaced on every show call, so onClick reports to the listener given by the latest show.
     */
    DanmuOnClick clickListener;

    public Danmakuchuansong(Context context) {
        super(context);
        init(context);
    }

    /**
     * 处理表情解析
     */
    private SpannableStringBuilder applyEmotions(SpannableStringBuilder builder) {
        return EmotionHelper.parseEmotions(getContext(), builder);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Danmakuchuansong(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 文字滚动开始前的延时
     */
    private int startOffset = 1000;
    private int delay = 300;
    private int scrollDuration = 5000;  //总时长（毫秒）
    /**
     * Field initializers run in order, so this is 5000 - 1000 = 4000 ms. Text scrolling starts 1 s
     * after scrollText is called and ends at the 5 s mark.
     */
    private int textScrollDuration = scrollDuration - startOffset;

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        screenWidth = ScreenUtil.getScreenSize()[0];
        inflater.inflate(R.layout.danmaku_channel_layout, null);

        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(false);
        }
    }

    /**
     * 控制当前layout的文字滚动效果
     *
     * @param tv      要滚动的文字控件
     * @param tvWidth 滚动的距离
     */
    private void scrollText(final TextView tv, float tvWidth) {
        // Slides the TextView left by the full given width. No fill-after is set, so the text
        // returns to its place once this animation ends.
        Animation a = new TranslateAnimation(0, -tvWidth, 0, 0);
        a.setDuration(textScrollDuration);
        a.setRepeatCount(0);
        a.setStartOffset(startOffset);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
            }
        });
        tv.startAnimation(a);

    }

    public DanmakuActionInter getListener() {
        return listener;
    }

    public void show(AlltransferModel model, DanmuOnClick clickListener) {
        busy = true;
        setModel(model);
        this.clickListener = clickListener;
        // busy is set before the null check, so show(null) leaves this lane marked busy.
        if (this.model == null)
            return;


        itemView = View.inflate(getContext(), R.layout.item_chuansogn_danmu, null);
        RichText content = (RichText) itemView.findViewById(R.id.content);
        TextView title = (TextView) itemView.findViewById(R.id.nickname);
        ImageView head = (ImageView) itemView.findViewById(R.id.head);
        LinearLayout llContent = (LinearLayout) itemView.findViewById(R.id.llContent);
        ImageView ivTransfer = (ImageView) itemView.findViewById(R.id.ivTransfer);


        ImageLoader.with(this)
                .load(model.getAvatar())//头像
                .error(R.drawable.default_circle_small)//使用默认图片
                .showStrategy(ShowStrategy.CIRCLE_CROP)
                .into(head);//指定imageview加载

        // model.getContents() is dereferenced without a check, so the model must carry contents.
        content.setText(applyEmotions(new SpannableStringBuilder(model.getContents().getShow_msg())));

        title.setText(model.getNickname());

        content.setSelected(true);

        // One measure pass gives both the item width, used as the scroll end and by onMeasure, and
        // the content TextView width that is compared with the text width below.
        itemView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //获取测量后的真实宽度
        contentWidth = itemView.getMeasuredWidth();
        //获取文字宽度
        float com_width = content.getPaint().measureText(content.getText().toString());
        //获取textview的宽度
        float tvWidth = content.getMeasuredWidth();

        // Both targets share onClick, which ignores which view was tapped.
        llContent.setOnClickListener(this);
        ivTransfer.setOnClickListener(this);

        // The scroll runs from screenWidth to -contentWidth. For a 1080 screen and a 500 px item
        // that is 1580 px, about 8777 ms.
        animation = AnimationHelper.createScrollAnimation(getContext(), screenWidth, -contentWidth);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //文字宽度超出控件宽度时，开启文字滚动
                float scrollDis = com_width - tvWidth;
                // With text 600 px wide in a 400 px view, scrollDis is 200, and the text is moved
                // 600 px, its full width, not just the 200 px overflow.
                if (scrollDis > 0) {
                    scrollText(content, com_width);
                }
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onAnimationEnd(Animation animation) {

                // The cast needs an Activity context, and isDestroyed needs API 17, which the
                // TargetApi mark covers.
                if (!((Activity) getContext()).isDestroyed()) {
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
                // Cleared right away, before the posted runnable runs, so the dispatchPending it
                // calls sees this lane as free. It is cleared even if the Activity is destroyed.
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
        // Does nothing below API 17 or after the Activity is destroyed. Otherwise it removes the
        // current item and asks for the next one without touching busy.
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

    public void setModel(AlltransferModel model) {
        this.model = model;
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

    @Override
    public void onClick(View v) {
        // The living string is parsed before the listener check, so parsing runs on every tap, and
        // contents must be non-null.
        LiveModel liveModel = JsonUtil.fromJson(model.getContents().getLiving(), LiveModel.class);
        if (clickListener != null) {
            clickListener.onTransferRoomClick(liveModel);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the larger of screenWidth and contentWidth. contentWidth is 0 until the first
        // show, so screenWidth is used until then.
        if (screenWidth <= contentWidth) {
            setMeasuredDimension(contentWidth, heightMeasureSpec);
        } else {
            setMeasuredDimension(screenWidth, heightMeasureSpec);
        }
    }


}
