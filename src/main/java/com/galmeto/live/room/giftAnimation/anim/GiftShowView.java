/*
 * Shows a gift banner for a live room. display() fills in the sender, gift and avatar, slides the
 * banner in on the first gift of a run, and adds each gift's amount to a running count. Callers
 * use canDisplay() to tell whether a gift continues the one on screen, and isIdle() to read the
 * showing flag. Gifts with a multiplier of 500 or more go into pendingQueue, and each plays a
 * bounce of the multiplier digits in turn while reporting an anchor point to anchorListener. A
 * 3.5-second timer restarted by each display() and an empty queue together start the exit
 * animation, which resets all run state; clear() does the same at once.
 */
package com.galmeto.live.room.giftAnimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.DiskCacheStrategy;
import com.quararen.logger.LogUtil;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.live.R;
import com.galmeto.live.room.giftAnimation.GiftLinearLayout;

import java.util.ArrayDeque;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义礼物展示控件
 */
public class GiftShowView extends RelativeLayout implements IgiftView {

    private TextView senderName;
    private TextView giftName;
    private ImageView multiImage;

    private ConstraintLayout giftRootLayout;
    private TextView multipleRewardText;
    private RelativeLayout congratulationRoot;
    private ImageView giftImage;
    private LinearLayout bigRewardLayout;
    private ImageView rewardBackImage;
    private ImageView senderAvatar;
    private GiftLinearLayout giftNumLayout;

    /**
     * Value of displayState after the first gift of a run has started its entrance; 0 means the
     * next display() begins a new run.
     */
    private static final int STATE_SHOWN = 1;
    /**
     * Milliseconds after the latest display() before exitRunnable marks the banner ready to leave.
     */
    private static final long DISPLAY_DURATION = 3500L;

    private AnimatorSet entranceAnimator;
    private ObjectAnimator slideInAnimator;
    private AnimatorSet exitAnimator;
    /**
     * Written on the calling thread in display() and read by canDisplay and isIdle; volatile makes
     * those writes visible across threads.
     */
    private volatile GiftAnimationModel currentModel;

    /**
     * Sum of getGiftAmount over the current run, reset to 0 when the exit animation ends.
     */
    int totalGiftCount;
    /**
     * Window position handed to anchorListener; computed on the first big-multiplier play and
     * reused afterwards.
     */
    private PointF anchorPoint;
    AnimatorSet bounceAnimator;
    private ObjectAnimator holdAnimator;

    private Animation rewardAnimation;

    public interface On500AnimaListener {
        void onAnchorReady(PointF pointF, GiftAnimationModel model);
    }

    public On500AnimaListener anchorListener;
    /**
     * The head is the big-multiplier gift whose bounce is playing, and later entries wait their
     * turn; the bounce end polls the head before starting the next.
     */
    private Queue<GiftAnimationModel> pendingQueue = new ArrayDeque<>();
    public volatile boolean showing = false;

    private int displayState = 0;
    /**
     * Set by exitRunnable once DISPLAY_DURATION passes with no new display(); the exit starts only
     * when this is true and the queue is empty, so queued bounces delay the exit.
     */
    private boolean dismissReady = false;

    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set before the check so that, if bounces are still queued, the last
            // bounce end can start the exit later through exitIfIdle.
            dismissReady = true;
            exitIfIdle();
        }
    };

    private Runnable hideRewardRunnable = new Runnable() {
        @Override
        public void run() {
            multipleRewardText.setVisibility(View.GONE);
        }
    };

    /**
     * Requires the view's context to be an Activity because of the cast. The image stays
     * invisible, and its load is not started, until the slide-in actually begins after its 30 ms
     * start delay.
     */
    private void showGiftImage(final ImageView imageView, final String imageUrl) {
        if (((Activity) getContext()).isDestroyed()) {
            return;
        }
        imageView.setVisibility(INVISIBLE);
        slideInAnimator.setTarget(imageView);
        // The animator is shared across calls, so listeners from earlier calls are dropped to keep
        // them from reloading an older view and URL.
        slideInAnimator.removeAllListeners();
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setVisibility(VISIBLE);
                ImageLoader
                        .with(getContext())
                        .load(imageUrl)
                        .error(R.drawable.default_square_middle)
                        .size(120, 120)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        });
        slideInAnimator.start();
    }

    /**
     * Reached from exitRunnable and from a bounce end with an empty queue; whichever of the two
     * happens second starts the exit.
     */
    private void exitIfIdle() {
        if (pendingQueue.isEmpty() && dismissReady) {
            exitAnimator.setTarget(giftRootLayout);
            exitAnimator.start();
        }
    }

    public GiftShowView(Context context) {
        super(context);
        initViews(context);
    }

    public GiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * With nothing playing or waiting, the gift is added and played at once with a 1600 ms hold;
     * otherwise it waits and the hold drops to 800 ms. Because the hold starts 150 ms in, a play
     * lasts max(500, 150+1600) = 1750 ms, while plays started after the drop last 150+800 = 950
     * ms.
     */
    private void enqueueGift(GiftAnimationModel model) {
        if (bounceAnimator.isRunning() || !pendingQueue.isEmpty()) {
            pendingQueue.add(model);
            holdAnimator.setDuration(800);
            return;
        }
        pendingQueue.add(model);
        holdAnimator.setDuration(1600);
        playGiftAnimation(model);
    }

    /**
     * Puts the multiplier in orange before the fixed suffix, so 750 gives "750" in #ff9600
     * followed by the suffix; API 24 and up use the mode overload, older versions the
     * single-argument form.
     */
    private CharSequence buildMultipleText(int multiple) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml("<font color='#ff9600'>" + multiple + "</font>倍獎勵", Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml("<font color='#ff9600'>" + multiple + "</font>倍獎勵");
    }

    /**
     * Returns -1 when data or the multiplier string is null or empty, and otherwise the parsed
     * value ("500" gives 500); non-numeric text makes parseInt throw NumberFormatException.
     */
    private int parseMultiple(GiftAnimationModel model) {
        int multiple = -1;
        if (model.data != null && model.data.getMutil() != null && !model.data.getMutil().isEmpty()) {
            multiple = Integer.parseInt(model.data.getMutil());
        }
        return multiple;
    }

    /**
     * Builds the reusable animators without targets; each caller sets the target before starting
     * one.
     */
    private void initAnimators() {
        ObjectAnimator transEnterAnimator = new ObjectAnimator();
        transEnterAnimator.setPropertyName("translationX");
        transEnterAnimator.setFloatValues(new float[]{-200F, 0.0F});
        transEnterAnimator.setInterpolator(new BounceInterpolator());
        ObjectAnimator transAlphaAnimator = new ObjectAnimator();
        transAlphaAnimator.setPropertyName("alpha");
        transAlphaAnimator.setFloatValues(new float[]{0.0F, 1.0F});
        entranceAnimator = new AnimatorSet();
        entranceAnimator.playTogether(new Animator[]{transEnterAnimator, transAlphaAnimator});
        // The set's duration overrides both children, so slide and fade each take 50 ms.
        entranceAnimator.setDuration(50L);
        entranceAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            // Forces the final alpha and visibility so the banner ends fully shown.
            public void onAnimationEnd(Animator animation) {
                giftRootLayout.setAlpha(1.0F);
                giftRootLayout.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        slideInAnimator = new ObjectAnimator();
        slideInAnimator.setPropertyName("translationX");
        slideInAnimator.setFloatValues(new float[]{-500F, 0.0F});
        slideInAnimator.setDuration(300L);
        slideInAnimator.setStartDelay(30L);
        slideInAnimator.setInterpolator(new OvershootInterpolator());
        ObjectAnimator alphaExit = new ObjectAnimator();
        alphaExit.setPropertyName("alpha");
        alphaExit.setFloatValues(new float[]{1.0F, 0.0F});
        ObjectAnimator transxExit = new ObjectAnimator();
        transxExit.setPropertyName("translationX");
        transxExit.setFloatValues(new float[]{0.0F, 350F});
        exitAnimator = new AnimatorSet();
        exitAnimator.playTogether(alphaExit, transxExit);
        exitAnimator.setDuration(50L);
        exitAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            // Restores the idle state so the next display is treated as the first gift of a new
            // run.
            public void onAnimationEnd(Animator animation) {
                LogUtil.error("computeScroll onAnimationEnd");
                multiImage.setVisibility(INVISIBLE);
                giftNumLayout.setVisibility(INVISIBLE);
                giftNumLayout.reset();
                giftRootLayout.setVisibility(INVISIBLE);
                showing = false;
                giftImage.setImageResource(R.drawable.default_circle_small);
                displayState = 0;
                currentModel = null;
                totalGiftCount = 0;
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                // Clears the big-reward overlay as the banner starts to slide out.
                reset();
            }
        });
        bounceAnimator = new AnimatorSet();
        ObjectAnimator scaleXAnimator = new ObjectAnimator();
        scaleXAnimator.setPropertyName("scaleX");
        // Scales 2 → 0.5 → 1 over 500 ms with overshoot, giving the bounce.
        scaleXAnimator.setFloatValues(new float[]{2F, 0.5F, 1F});
        scaleXAnimator.setInterpolator(new OvershootInterpolator());
        scaleXAnimator.setDuration(500L);
        ObjectAnimator scaleYAnimator = new ObjectAnimator();
        scaleYAnimator.setPropertyName("scaleY");
        scaleYAnimator.setFloatValues(new float[]{2F, 0.5F, 1F});
        scaleYAnimator.setInterpolator(new OvershootInterpolator());
        scaleYAnimator.setDuration(500L);
        ObjectAnimator fadeInAnimator = new ObjectAnimator();
        fadeInAnimator.setPropertyName("alpha");
        fadeInAnimator.setFloatValues(new float[]{0.6F, 1.0F});
        fadeInAnimator.setDuration(150L);
        holdAnimator = new ObjectAnimator();
        holdAnimator.setPropertyName("alpha");
        // Animating alpha from 1 to 1 changes nothing visible and only sets how long the set
        // lasts; enqueueGift replaces the 2500 ms before any play starts.
        holdAnimator.setFloatValues(new float[]{1.0F, 1.0F});
        holdAnimator.setDuration(2500L);
        holdAnimator.setStartDelay(150L);
        bounceAnimator.playTogether(new Animator[]{scaleXAnimator,
                scaleYAnimator, fadeInAnimator, holdAnimator});
        bounceAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the gift just played; the new head, if any, plays next, and otherwise
                // the overlay hides and the exit is checked.
                pendingQueue.poll();
                if (!pendingQueue.isEmpty()) {
                    playGiftAnimation(pendingQueue.peek());
                } else {
                    congratulationRoot.setVisibility(View.GONE);
                    exitIfIdle();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Animator.cancel also calls onAnimationEnd, which then polls the queue as well.
                congratulationRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void initViews(Context context) {
        // Inflated with attachToRoot true so findViewById on this view finds the children; all
        // views must be bound before any display().
        LayoutInflater.from(context).inflate(R.layout.view_gift_new, this, true);
        giftRootLayout = (ConstraintLayout) findViewById(R.id.rlGiftRoot);
        senderAvatar = (ImageView) findViewById(R.id.ivGiftSenderAvatar);
        senderName = (TextView) findViewById(R.id.tvGiftSenderName);
        giftName = (TextView) findViewById(R.id.mtvGiftName);
        giftImage = (ImageView) findViewById(R.id.ivGiftImage);
        multiImage = (ImageView) findViewById(R.id.ivGiftMulti);
        giftNumLayout = (GiftLinearLayout) findViewById(R.id.gllGiftNumRoot);
        multipleRewardText = (TextView) findViewById(R.id.tvGiftMultipleReward);
        congratulationRoot = (RelativeLayout) findViewById(R.id.rl_congratulation_root);
        rewardBackImage = (ImageView) findViewById(R.id.ivGiftRewardBack);
        bigRewardLayout = (LinearLayout) findViewById(R.id.llGiftBigRewardMultiple);
        initAnimators();
    }

    /**
     * Index i holds the drawable for digit i, so renderDigits indexes it by digit value.
     */
    private int[] digitDrawables = {
            R.drawable.shuzi0, R.drawable.shuzi1,
            R.drawable.shuzi2, R.drawable.shuzi3,
            R.drawable.shuzi4, R.drawable.shuzi5,
            R.drawable.shuzi6, R.drawable.shuzi7,
            R.drawable.shuzi8, R.drawable.shuzi9
    };

    /**
     * Shows the overlay, restarts its background animation, rebuilds the digit row, reports the
     * anchor and starts the bounce; the bounce does not wait for the 400 ms anchor measurement.
     */
    private void playGiftAnimation(GiftAnimationModel model) {
        congratulationRoot.setVisibility(View.VISIBLE);
        rewardAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.win_500_small_bg_anim1);
        rewardBackImage.startAnimation(rewardAnimation);
        bounceAnimator.setTarget(congratulationRoot);
        int rewardMultiple = parseMultiple(model);
        renderDigits(rewardMultiple);
        bigRewardLayout.setVisibility(VISIBLE);

        if (anchorPoint == null) {
            // The anchor position is measured once, after the layout has settled
            congratulationRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    anchorPoint = new PointF();
                    int[] location = new int[2];
                    congratulationRoot.getLocationInWindow(location);
                    // Offsets 110 dp right and 60 dp down from the overlay's window position; at
                    // (40, 300) px with density 3 the point is (370, 480).
                    anchorPoint.x = location[0] + ViewUtil.dp2px(110.0F);
                    anchorPoint.y = location[1] + ViewUtil.dp2px(60.0F);
                    if (anchorListener != null) {
                        anchorListener.onAnchorReady(anchorPoint, model);
                    }
                }
            }, 400);
        } else {
            if (anchorListener != null) {
                anchorListener.onAnchorReady(anchorPoint, model);
            }
        }
        bounceAnimator.start();
    }

    /**
     * Synchronized on this view instance.
     */
    private synchronized void setGiftNum(int number) {
        giftNumLayout.setNumber(number);
    }

    /**
     * Builds the row as the win image, one image per decimal digit, then the coins image; 500
     * gives win, 5, 0, 0, coins. The isEmpty check skips the leading empty string that split("")
     * can return.
     */
    private void renderDigits(int number) {
        bigRewardLayout.removeAllViews();
        ImageView zhuImage = new ImageView(getContext());
        zhuImage.setImageResource(R.drawable.win);
        ImageView coinsImage = new ImageView(getContext());
        coinsImage.setImageResource(R.drawable.times_coins);
        bigRewardLayout.addView(zhuImage);
        for (String digitStr : String.valueOf(number).split("")) {
            if (!TextUtils.isEmpty(digitStr)) {
                int digit = Integer.valueOf(digitStr);
                ImageView digitImage = new ImageView(getContext());
                digitImage.setImageResource(digitDrawables[digit]);
                bigRewardLayout.addView(digitImage);
            }
        }
        bigRewardLayout.addView(coinsImage);
    }

    /**
     * Amounts add up across the run: 1 then 10 shows 11.
     */
    private void updateGiftCount(GiftAnimationModel model) {
        model.getGiftCount();
        multiImage.setVisibility(VISIBLE);
        giftNumLayout.setVisibility(VISIBLE);
        totalGiftCount += model.getGiftAmount();
        setGiftNum(totalGiftCount);
    }

    /**
     * Removing the pending hide before re-posting restarts the 2000 ms window, so the text stays
     * until 2 s after the last multiplier.
     */
    private void showMultipleReward(int multiple) {
        multipleRewardText.setVisibility(VISIBLE);
        CharSequence reward = buildMultipleText(multiple);
        multipleRewardText.setText(reward);
        removeCallbacks(hideRewardRunnable);
        postDelayed(hideRewardRunnable, 2000);
    }

    /**
     * Clears only the big-reward overlay and multiplier text, leaving banner state untouched; used
     * when the exit starts and in clear().
     */
    private void reset() {
        congratulationRoot.setVisibility(GONE);
        bigRewardLayout.removeAllViews();
        multipleRewardText.setVisibility(GONE);
        if (rewardAnimation != null) {
            rewardAnimation.cancel();
            rewardBackImage.clearAnimation();
        }
    }

    @Override
    public void display(@NotNull GiftAnimationModel model) {
        // These fields are set before posting so isIdle and canDisplay reflect the new gift at
        // once on the calling thread, before the view work runs.
        dismissReady = false;
        showing = true;
        currentModel = model;
        GiftShowView.this.post(new Runnable() {
            @Override
            public void run() {
                // Restarting the timer means the banner leaves DISPLAY_DURATION after the most
                // recent gift, not the first.
                removeCallbacks(exitRunnable);
                postDelayed(exitRunnable, DISPLAY_DURATION);
                /** 显示的内容 */
                senderName.setText(model.getUserName());
                // A null receiver name gives plain sender text; otherwise the receiver is shown in
                // orange through HTML.
                if (model.getOtherName() == null) {
                    giftName.setText("送出 " + model.getName());
                } else {
                    String giftReceiverRichText = "送给 <font color='#ff9600'>" + model.getOtherName() + "</font>";
                    giftName.setText(Html.fromHtml(giftReceiverRichText));
                }
                String avatarUrl = model.getUserIconUrl();
                giftRootLayout.setVisibility(VISIBLE);
                // Only the first display of a run loads the avatar and gift image and runs the
                // entrance; later ones update the text and count.
                if (displayState == 0) {
                    if (((Activity) getContext()).isDestroyed()) {
                        // Returning here also skips setting displayState, queueing, the multiplier
                        // text and the count.
                        return;
                    }
                    ImageLoader
                            .with(getContext())
                            .load(avatarUrl)
                            .placeholder(R.drawable.default_circle_small)
                            .size(80, 80)
                            .error(R.drawable.default_circle_small)
                            .transform(new CircleCrop())
                            .thumbnail(0.1F)
                            .into(senderAvatar);
                    showGiftImage(giftImage, model.getImg());
                    entranceAnimator.setTarget(giftRootLayout);
                    entranceAnimator.start();
                    displayState = STATE_SHOWN;
                }
                int rewardMultiple = parseMultiple(model);
                // 750 both queues a bounce and shows the text, 3 only shows the text, and -1 does
                // neither.
                if (rewardMultiple >= 500) {
                    enqueueGift(model);
                }

                if (rewardMultiple > 0) {
                    showMultipleReward(rewardMultiple);
                }
                updateGiftCount(model);
            }
        });
    }

    @Override
    public boolean isIdle() {
        // Returns showing, which is true from display() until the exit ends or clear() runs.
        return showing;
    }

    @Override
    public boolean canDisplay(@NotNull GiftAnimationModel model) {
        if (currentModel == null) {
            return false;
        }
        // A gift continues the run only while showing and when gift name, user name and id all
        // match; the same gift from another user returns false.
        boolean repeat = showing && currentModel.getName().equals(model.getName()) && currentModel.getUserName().equals(model.getUserName()) && currentModel.id.equals(model.id);
        return repeat;
    }

    @Override
    public void clear() {
        if (entranceAnimator.isRunning()) {
            entranceAnimator.cancel();
        }
        if (slideInAnimator.isRunning()) {
            slideInAnimator.cancel();
        }
        if (exitAnimator.isRunning()) {
            // Cancelling also fires the exit's onAnimationEnd, which resets the run fields.
            exitAnimator.cancel();
        }
        // The queue is emptied and dismissReady cleared before the bounce is cancelled, so its end
        // callback finds an empty queue and exitIfIdle starts nothing.
        pendingQueue.clear();
        dismissReady = false;
        if (bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
        }
        reset();
        multiImage.setVisibility(INVISIBLE);
        giftNumLayout.setVisibility(INVISIBLE);
        giftNumLayout.reset();
        giftRootLayout.setVisibility(INVISIBLE);
        showing = false;
        displayState = 0;
        pendingQueue.clear();
        giftImage.setImageResource(R.drawable.default_circle_small);
        currentModel = null;
        // Drops the posted timers so none of them fire after the reset.
        removeCallbacks(exitRunnable);
        removeCallbacks(hideRewardRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here stops posted runnables and animations from acting on the detached view.
        clear();
    }
}
