/*
 * Shows up to four gift banners at once in a live room and merges repeated gifts from the same
 * sender into one combo banner. enqueueGift stamps each gift and puts it on a bounded incoming
 * queue, and a dispatch thread moves it onto one of four lane queues by sender name, gift name and
 * a 3.5 s window measured from that lane's last gift. Four lane threads poll their queues every
 * 100 ms and post show, combo or end models on the default EventBus. startAnimation handles them
 * on the main thread, and per-lane volatile flags pass control back and forth between each lane
 * thread and the main thread. Each lane's bind method must run before that lane's models reach
 * startAnimation, and release stops the loops, the pool and the bus subscription.
 */
package com.galmeto.live.room.giftAnimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.DiskCacheStrategy;
import com.quararen.imageloader.config.SimpleConfig;
import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.live.R;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Four-lane gift banner. One dispatch thread groups incoming gifts into four lane queues by sender
 * and gift name. Four lane threads turn each queue into show, combo and end models, which are
 * passed to EventBus.getDefault().q. startAnimation handles those types on the main thread.
 */
@Deprecated
public class AnimationFactory {
    /**
     * Multiplier at or above which a combo plays the congratulation effect with image digits
     * instead of the short multiplier text. A multiplier of 500 takes the congratulation branch,
     * and 499 takes the text branch.
     */
    private static final int GIFT_THRESHOLD = 500;
    /**
     * Event type codes, one set per lane. Show codes run 506 to 509 for lanes one to four, each
     * combo code is the lane's show code plus 256, and each end code is the show code plus 512, so
     * lane two uses 507, 763 and 1019. The lane threads set these on posted models and
     * startAnimation switches on them, so both sides must stay in step.
     */
    private static final int FIRST_SHOW_TYPE = 506;
    private static final int FIRST_COMBO_TYPE = 762;
    private static final int FIRST_END_TYPE = 1018;
    private static final int SECOND_SHOW_TYPE = 507;
    private static final int SECOND_COMBO_TYPE = 763;
    private static final int SECOND_END_TYPE = 1019;
    private static final int THIRD_SHOW_TYPE = 508;
    private static final int THIRD_COMBO_TYPE = 764;
    private static final int THIRD_END_TYPE = 1020;
    private static final int FOURTH_SHOW_TYPE = 509;
    private static final int FOURTH_COMBO_TYPE = 765;
    private static final int FOURTH_END_TYPE = 1021;
    /**
     * 第一通道
     */
    private RelativeLayout firstLaneRoot;
    /**
     * Views stored by bindFirstLane. startAnimation dereferences them without null checks, so the
     * lane must be bound before its first model is delivered.
     */
    private TextView firstUserName;
    private TextView firstActionText;
    private TextView firstCountText;
    private ImageView firstGiftImage;
    private ImageView firstAvatar;
    private RelativeLayout firstBadgeLayout;
    private LinearLayout firstBoxLayout;
    private ImageView firstCongratImage;
    private ImageView firstIcon;
    private RelativeLayout firstCongratLayout;
    private GiftLinearLayout firstNumberLayout;
    /**
     * Gifts routed to lane one by the dispatch thread and consumed by the lane one thread. Vector
     * locks each call, and the lane thread also synchronizes on the list while it peeks at the
     * head.
     */
    private List<GiftAnimationModel> firstQueue;
    /**
     * 第二通道
     */
    private RelativeLayout secondRoot;
    private TextView secondUserName;
    private TextView secondActionText;
    private TextView secondCountText;
    private ImageView secondGiftImage;
    private ImageView secondAvatar;
    private RelativeLayout secondBadgeLayout;
    /**
     * 第二通道礼物数字
     */
    private LinearLayout secondBoxLayout;
    /**
     * 第二通道 500动画
     */
    private ImageView secondCongratImage;
    private ImageView secondIcon;
    private RelativeLayout secondCongratLayout;
    private GiftLinearLayout secondNumberLayout;
    /**
     * 第三通道
     */
    private RelativeLayout thirdRoot;
    private TextView thirdUserName;
    private TextView thirdActionText;
    private TextView thirdCountText;
    private ImageView thirdGiftImage;
    private ImageView thirdAvatar;
    private RelativeLayout thirdBadgeLayout;
    private LinearLayout thirdBoxLayout;
    private ImageView thirdCongratImage;
    private ImageView thirdIcon;
    private RelativeLayout thirdCongratLayout;
    private GiftLinearLayout thirdNumberLayout;
    /**
     * 第四通道
     */
    private RelativeLayout fourthRoot;
    private TextView fourthUserName;
    private TextView fourthActionText;
    private TextView fourthCountText;
    private ImageView fourthGiftImage;
    private ImageView fourthAvatar;
    private RelativeLayout fourthBadgeLayout;
    private LinearLayout fourthBoxLayout;
    private ImageView fourthCongratImage;
    private ImageView fourthIcon;
    private RelativeLayout fourthCongratLayout;
    private GiftLinearLayout fourthNumberLayout;
    /**
     * Queues for lanes two to four, filled and drained the same way as firstQueue.
     */
    private List<GiftAnimationModel> secondQueue;
    private List<GiftAnimationModel> thirdQueue;
    private List<GiftAnimationModel> fourthQueue;
    /**
     * 延时器,构造器中进行初始化
     */
    private ExecutorService executor;
    /**
     * Used to create digit ImageViews, load the congratulation view animation and start image
     * loads.
     */
    private Context context;
    // 最后一次一样的礼物
    private GiftAnimationModel firstLastModel;
    /**
     * Last gift placed on each lane, read and written only through the synchronized accessors. The
     * dispatch thread checks new gifts against these for the combo window, and each lane thread
     * measures its idle timeout from the time stored here.
     */
    private GiftAnimationModel secondLastModel;
    private GiftAnimationModel thirdLastModel;
    private GiftAnimationModel fourthLastModel;

    /**
     * 进场动画把
     */
    private AnimatorSet enterSet;
    /**
     * Clone of enterSet most recently started by any lane, kept so clearQueues can cancel it.
     * Clones started earlier by other lanes are no longer referenced.
     */
    private AnimatorSet currentEnterSet;
    /**
     * 是否进入
     */
    private volatile boolean firstLaneActive = false;
    /**
     * Set true by the lane thread when it emits a show, and set false on the main thread when that
     * lane's exit animation ends. The dispatch thread reads them to decide whether a lane is free.
     * volatile makes each write visible across the three threads without a lock.
     */
    private volatile boolean secondLaneActive = false;
    private volatile boolean thirdLaneActive = false;
    private volatile boolean fourthLaneActive = false;
    /**
     * Set by a lane thread when it posts a show model, cleared when startAnimation handles it.
     */
    private volatile boolean firstShowPending = false;
    private volatile boolean secondShowPending = false;
    private volatile boolean thirdShowPending = false;
    private volatile boolean fourthShowPending = false;
    /**
     * Template for the gift image slide-in. It has no target and is only cloned, in loadGiftImage.
     */
    private ObjectAnimator slideInAnimator;
    /**
     * Latest slide-in clone from any lane, kept so clearQueues can cancel it.
     */
    private ObjectAnimator currentSlideAnimator;
    /**
     * Exit template, cloned in each end case. currentExitSet holds the latest clone for
     * clearQueues.
     */
    private AnimatorSet exitSet;
    private AnimatorSet currentExitSet;
    /**
     * Holds at most 500 gifts. enqueueGift and the dispatcher's requeue both use offer, which
     * returns false and drops the gift when the queue is full instead of blocking.
     */
    private ArrayBlockingQueue<GiftAnimationModel> incomingQueue;
    /**
     * Pause between iterations of all five loops. A lane thread reacts to a new head within about
     * 100 ms, and the dispatcher routes at most about ten gifts a second.
     */
    private final int loopIntervalMs = 100;
    /**
     * Optional host callback, run after a congratulation's digits are placed in the box. When it
     * is null, the callback is skipped.
     */
    public On500AnimaListener animaListener;
    /**
     * Builds the queues and placeholder last models, registers this instance for EventBus
     * delivery, then initAnimators starts the five worker threads. The loops are already running
     * when the constructor returns, so bind the lanes before the first enqueueGift call.
     */
    public AnimationFactory(Context context) {
        // 初始化默认延时器
        executor = Executors.newFixedThreadPool(5);
        firstQueue = new Vector<>();
        secondQueue = new Vector<>();
        // Placeholder last models let the dispatch and lane loops call getmAddTime, getName and
        // getUserName before any gift has been routed.
        firstLastModel = new GiftAnimationModel();
        secondLastModel = new GiftAnimationModel();
        thirdLastModel = new GiftAnimationModel();
        fourthLastModel = new GiftAnimationModel();
        thirdQueue = new Vector<>();
        fourthQueue = new Vector<>();
        incomingQueue = new ArrayBlockingQueue<>(500);
        this.context = context;
        // 注册eventbus
        EventBus.getDefault().register(this);
        // 初始化动画
        initAnimators();
    }


    /**
     * Loop condition for all five runnables; release sets it false.
     */
    private boolean running = true;
    /**
     * Combo window and idle timeout in one value. A gift less than 3500 ms after a lane's last
     * gift, with the same sender and gift name, joins that lane. Example: last gift at 10 000 ms,
     * next at 13 000 ms gives a difference of 3000, so it joins; at 14 000 ms the difference is
     * 4000, so it does not.
     */
    private static final long WINDOW_MS = 3500L;

    /**
     * Routes each incoming gift by a fixed cascade over lanes one to four. For each lane in turn
     * it first tests whether the gift continues that lane's combo, then whether the lane is free,
     * and it stops at the first hit. A free lane still defers to any other lane whose combo the
     * gift continues, so one sender's repeated gift stays on one banner. A gift that fits nowhere
     * goes back on the incoming queue.
     */
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    // take blocks while the queue is empty, so the thread idles without polling.
                    // shutdownNow interrupts it while it is blocked here.
                    GiftAnimationModel data = incomingQueue.take();
                    // ArrayBlockingQueue rejects null elements, so take does not return null and
                    // this check is only a guard.
                    if (data == null) {
                        continue;
                    }

                    // Lane one combo test: same sender, same gift name, and less than WINDOW_MS
                    // after lane one's last gift. The last model is updated after each add, so the
                    // window slides; a gift every 3 s keeps extending the same combo.
                    if (data.getmAddTime() - getFirstLastModel().getmAddTime() < WINDOW_MS
                            && TextUtils.equals(data.getUserName(), getFirstLastModel().getUserName()) && TextUtils.equals(data.getName(), getFirstLastModel().getName()))  {
                        firstQueue.add(data);
                        setFirstLastModel(data);
                    } else if (data.getmAddTime() - getFirstLastModel().getmAddTime() >= WINDOW_MS && firstQueue.isEmpty() && !firstLaneActive) {
                        // Lane one is free: its last gift is at least WINDOW_MS older, its queue
                        // is empty and it is no longer active. Other lanes are checked for a matching combo first, so a
                        // continuing combo stays on its own lane. Only an unmatched gift starts a
                        // new combo here.
                        if (TextUtils.equals(data.getName(), getSecondLastModel().getName()) && TextUtils.equals(data.getUserName(), getSecondLastModel().getUserName()) && (data.getmAddTime() - getSecondLastModel().getmAddTime()) < WINDOW_MS) {
                            // The gift continues lane two's combo, so it goes there even though
                            // lane one is free.
                            secondQueue.add(data);
                            setSecondLastModel(data);
                        } else if (TextUtils.equals(data.getName(), getThirdLastModel().getName()) && TextUtils.equals(data.getUserName(), getThirdLastModel().getUserName()) && (data.getmAddTime() - getThirdLastModel().getmAddTime()) < WINDOW_MS) {
                            thirdQueue.add(data);
                            setThirdLastModel(data);
                        } else if (TextUtils.equals(data.getName(), getFourthLastModel().getName()) && TextUtils.equals(data.getUserName(), getFourthLastModel().getUserName()) && (data.getmAddTime() - getFourthLastModel().getmAddTime()) < WINDOW_MS) {
                            fourthQueue.add(data);
                            setFourthLastModel(data);
                        } else {
                            // No lane's combo matches, so the gift starts a new combo on lane one
                            // and its time becomes lane one's new window start.
                            firstQueue.add(data);
                            setFirstLastModel(data);
                        }

                    } else if (data.getmAddTime() - getSecondLastModel().getmAddTime() < WINDOW_MS
                            && TextUtils.equals(data.getUserName(), getSecondLastModel().getUserName())
                            && TextUtils.equals(data.getName(), getSecondLastModel().getName())) {
                        // Lane two combo test. It is reached only after the gift has failed lane
                        // one's combo test and lane one is not free.
                        secondQueue.add(data);
                        setSecondLastModel(data);
                    } else if (data.getmAddTime() - getSecondLastModel().getmAddTime() >= WINDOW_MS && secondQueue.isEmpty() && !secondLaneActive) {
                        // Mirrors the lane one free branch: it checks lanes one, three and four,
                        // in that order, for a matching combo before taking the gift itself.
                        if (TextUtils.equals(data.getName(), getFirstLastModel().getName()) && TextUtils.equals(data.getUserName(), getFirstLastModel().getUserName()) && (data.getmAddTime() - getFirstLastModel().getmAddTime()) < WINDOW_MS) {
                            firstQueue.add(data);
                            setFirstLastModel(data);
                        } else if (TextUtils.equals(data.getName(), getThirdLastModel().getName()) && TextUtils.equals(data.getUserName(), getThirdLastModel().getUserName()) && (data.getmAddTime() - getThirdLastModel().getmAddTime()) < WINDOW_MS) {
                            thirdQueue.add(data);
                            setThirdLastModel(data);
                        } else if (TextUtils.equals(data.getName(), getFourthLastModel().getName()) && TextUtils.equals(data.getUserName(), getFourthLastModel().getUserName()) && (data.getmAddTime() - getFourthLastModel().getmAddTime()) < WINDOW_MS) {
                            fourthQueue.add(data);
                            setFourthLastModel(data);
                        } else {
                            secondQueue.add(data);
                            setSecondLastModel(data);
                        }

                    } else if (data.getmAddTime() - getThirdLastModel().getmAddTime() < WINDOW_MS
                            && TextUtils.equals(data.getUserName(), getThirdLastModel().getUserName())
                            && TextUtils.equals(data.getName(), getThirdLastModel().getName())) {
                        // Lane three combo test, with the same rule as the lanes above it.
                        thirdQueue.add(data);
                        setThirdLastModel(data);
                    } else if (data.getmAddTime() - getThirdLastModel().getmAddTime() >= WINDOW_MS && thirdQueue.isEmpty() && !thirdLaneActive) {
                        // Lane three free branch; it checks lanes one, two and four for a matching
                        // combo before taking the gift.
                        if (TextUtils.equals(data.getName(), getFirstLastModel().getName()) && TextUtils.equals(data.getUserName(), getFirstLastModel().getUserName()) && (data.getmAddTime() - getFirstLastModel().getmAddTime()) < WINDOW_MS) {
                            firstQueue.add(data);
                            setFirstLastModel(data);
                        } else if (TextUtils.equals(data.getName(), getSecondLastModel().getName()) && TextUtils.equals(data.getUserName(), getSecondLastModel().getUserName()) && (data.getmAddTime() - getSecondLastModel().getmAddTime()) < WINDOW_MS) {
                            secondQueue.add(data);
                            setSecondLastModel(data);
                        } else if (TextUtils.equals(data.getName(), getFourthLastModel().getName()) && TextUtils.equals(data.getUserName(), getFourthLastModel().getUserName()) && (data.getmAddTime() - getFourthLastModel().getmAddTime()) < WINDOW_MS) {
                            fourthQueue.add(data);
                            setFourthLastModel(data);
                        } else {
                            thirdQueue.add(data);
                            setThirdLastModel(data);
                        }

                    } else if (data.getmAddTime() - getFourthLastModel().getmAddTime() < WINDOW_MS
                            && TextUtils.equals(data.getUserName(), getFourthLastModel().getUserName())
                            && TextUtils.equals(data.getName(), getFourthLastModel().getName())) {
                        // Lane four combo test.
                        fourthQueue.add(data);
                        setFourthLastModel(data);
                    } else if (data.getmAddTime() - getFourthLastModel().getmAddTime() >= WINDOW_MS && fourthQueue.isEmpty() && !fourthLaneActive) {
                        // Lane four free branch; it checks lanes one, three and two, in that
                        // order, before taking the gift.
                        if (TextUtils.equals(data.getName(), getFirstLastModel().getName()) && TextUtils.equals(data.getUserName(), getFirstLastModel().getUserName()) && (data.getmAddTime() - getFirstLastModel().getmAddTime()) < WINDOW_MS) {
                            firstQueue.add(data);
                            setFirstLastModel(data);
                        } else if (TextUtils.equals(data.getName(), getThirdLastModel().getName()) && TextUtils.equals(data.getUserName(), getThirdLastModel().getUserName()) && (data.getmAddTime() - getThirdLastModel().getmAddTime()) < WINDOW_MS) {
                            thirdQueue.add(data);
                            setThirdLastModel(data);
                        } else if (TextUtils.equals(data.getName(), getSecondLastModel().getName()) && TextUtils.equals(data.getUserName(), getSecondLastModel().getUserName()) && (data.getmAddTime() - getSecondLastModel().getmAddTime()) < WINDOW_MS) {
                            secondQueue.add(data);
                            setSecondLastModel(data);
                        } else {
                            fourthQueue.add(data);
                            setFourthLastModel(data);
                        }

                    } else {

                        // All four lanes are busy with other combos. The gift is stamped with the
                        // current time and put back at the tail, so gifts queued behind it are
                        // tried first. If the queue is full, offer drops it.
                        data.setmAddTime(System.currentTimeMillis());
                        incomingQueue.offer(data);
                    }
                    // The pause also follows each routed gift, which caps routing at about ten
                    // gifts a second.
                    Thread.sleep(loopIntervalMs);
                } catch (Exception e) {
                    // Any exception, including the InterruptedException from take after
                    // shutdownNow, only sets the interrupt flag again. The loop exits only once
                    // running is false.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };
    /**
     * Lane one state machine, one step per loopIntervalMs. With a head and an inactive lane, it
     * marks the lane active and posts the head as a show. While the show is pending it posts
     * nothing. Once the main thread has handled the show, it posts the head as a combo and removes
     * it. With no head and an active lane, it posts an end model after WINDOW_MS without a new
     * gift.
     */
    private Runnable firstLaneRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel next = null;
                GiftAnimationModel head;
                synchronized (firstQueue) {
                    // Only the head is read under the lock. The dispatch thread only appends, and
                    // only this thread and clearQueues remove, so the head read here is the
                    // element removed below unless clearQueues has emptied the list in between, in
                    // which case remove finds nothing.
                    head = firstQueue.isEmpty() ? null : firstQueue.get(0);
                }

                if (head == null) {
                    // 没有消息就判断是否要结束动画
                    if (firstLaneActive) {
                        // The idle time is measured from the last routed gift, not from the last
                        // combo shown. Example: last gift stamped at 20 000 ms; a tick at 23 400
                        // posts nothing, and the first tick at or after 23 500 posts the end
                        // model. The test repeats on every tick until the exit animation clears
                        // firstLaneActive.
                        if (System.currentTimeMillis() - getFirstLastModel().getmAddTime() >= WINDOW_MS) {
                            // The new model carries the end type, and the end case in
                            // startAnimation reads nothing else from it.
                            next = new GiftAnimationModel();
                            next.setAnimatorType(FIRST_END_TYPE);
                        }
                    }
                } else {
                    // 队列不为空
                    next = head;
                    // The head is not removed on show. It is emitted again as a combo on the first
                    // tick after the show has been handled, and only then removed. The first gift of a combo
                    // therefore produces both the entrance and a count update.
                    if (!firstLaneActive) {
                        // Both flags are set before posting. The next tick may run before the main
                        // thread delivers the event, and it must see the show as pending and wait.
                        firstLaneActive = true;
                        firstShowPending = true;
                        next.setAnimatorType(FIRST_SHOW_TYPE);
                    } else if (firstShowPending) {
                        // Waits until startAnimation clears firstShowPending, so this head's combo
                        // is not delivered before its show.
                        next = null;
                    } else {
                        // The instance posted as a show is retyped and posted again. The main
                        // thread has already handled the show by this point, so retyping does not
                        // change that earlier delivery.
                        next.setAnimatorType(FIRST_COMBO_TYPE);
                        firstQueue.remove(next);
                    }
                }
                if (next != null) {
                    // With its MAIN thread mode, startAnimation receives this on the main thread;
                    // this thread does not wait for the delivery.
                    EventBus.getDefault().post(next);
                }
                try {
                    Thread.sleep(loopIntervalMs);
                } catch (InterruptedException e) {
                    // An interrupt from shutdownNow lands here. The flag is set again, and the
                    // loop exits once running is false.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Same state machine as lane one, using lane two's queue, flags, last model and type codes.
     */
    private Runnable secondLaneRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel next = null;
                GiftAnimationModel head;
                synchronized (secondQueue) {
                    head = secondQueue.isEmpty() ? null : secondQueue.get(0);
                }
                if (head == null) {
                    if (secondLaneActive) {
                        // Same 3500 ms idle rule, measured from lane two's last routed gift.
                        if (System.currentTimeMillis() - getSecondLastModel().getmAddTime() >= WINDOW_MS) {
                            next = new GiftAnimationModel();
                            next.setAnimatorType(SECOND_END_TYPE);
                        }
                    }
                } else {
                    next = head;
                    if (!secondLaneActive) {
                        secondLaneActive = true;
                        secondShowPending = true;
                        next.setAnimatorType(SECOND_SHOW_TYPE);
                    } else if (secondShowPending) {
                        next = null;
                    } else {
                        next.setAnimatorType(SECOND_COMBO_TYPE);
                        secondQueue.remove(next);
                    }
                }
                if (next != null) {
                    EventBus.getDefault().post(next);
                }
                try {
                    Thread.sleep(loopIntervalMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Same state machine as lane one, for lane three.
     */
    private Runnable thirdLaneRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel next = null;
                GiftAnimationModel head;
                synchronized (thirdQueue) {
                    head = thirdQueue.isEmpty() ? null : thirdQueue.get(0);
                }
                if (head == null) {
                    if (thirdLaneActive) {
                        if (System.currentTimeMillis() - getThirdLastModel().getmAddTime() >= WINDOW_MS) {
                            next = new GiftAnimationModel();
                            next.setAnimatorType(THIRD_END_TYPE);
                        }
                    }
                } else {
                    next = head;
                    if (!thirdLaneActive) {
                        thirdLaneActive = true;
                        thirdShowPending = true;
                        next.setAnimatorType(THIRD_SHOW_TYPE);
                    } else if (thirdShowPending) {
                        next = null;
                    } else {
                        next.setAnimatorType(THIRD_COMBO_TYPE);
                        thirdQueue.remove(next);
                    }
                }
                if (next != null) {
                    EventBus.getDefault().post(next);
                }
                try {
                    Thread.sleep(loopIntervalMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Same state machine as lane one, for lane four.
     */
    private Runnable fourthLaneRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel next = null;
                GiftAnimationModel head;
                synchronized (fourthQueue) {
                    head = fourthQueue.isEmpty() ? null : fourthQueue.get(0);
                }
                if (head == null) {
                    if (fourthLaneActive) {
                        if (System.currentTimeMillis() - getFourthLastModel().getmAddTime() >= WINDOW_MS) {
                            next = new GiftAnimationModel();
                            next.setAnimatorType(FOURTH_END_TYPE);
                        }
                    }
                } else {
                    next = head;
                    if (!fourthLaneActive) {
                        fourthLaneActive = true;
                        fourthShowPending = true;
                        next.setAnimatorType(FOURTH_SHOW_TYPE);
                    } else if (fourthShowPending) {
                        next = null;
                    } else {
                        next.setAnimatorType(FOURTH_COMBO_TYPE);
                        fourthQueue.remove(next);
                    }
                }
                if (next != null) {
                    EventBus.getDefault().post(next);
                }
                try {
                    Thread.sleep(loopIntervalMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * 显示倍数奖励文字，2秒后隐藏
     */
    private void showMultiplierText(final TextView textView, int number) {
        // Shows the multiplier label and hides it 2 s later through the main-thread helper. The
        // text comes from buildMultipleText.
        textView.setVisibility(View.VISIBLE);
        textView.setText(buildMultipleText(number));
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.GONE);
            }
        }, 2000L);
    }

    // 统一重置某条通道状态
    private void resetLane(LinearLayout box, TextView countText, ImageView congratView, RelativeLayout congratRoot) {
        // Runs when a lane's exit starts. It hides the congratulation overlay, removes the digit
        // images and hides the multiplier text. currentAnim is one field shared by all lanes, so
        // the cancel stops whichever lane's congratulation animation started last.
        congratRoot.setVisibility(View.GONE);
        box.removeAllViews();
        countText.setVisibility(View.GONE);
        if (currentAnim != null) {
            currentAnim.cancel();
            congratView.clearAnimation();
        }
    }

    /**
     * Last-model accessors synchronize on this instance, the same monitor used by release,
     * clearQueues and setGiftCount. The dispatch thread writes them, and the dispatch and lane
     * threads read them.
     */
    private synchronized void setFirstLastModel(GiftAnimationModel firstLastModel) {
        this.firstLastModel = firstLastModel;
    }

    private synchronized void setSecondLastModel(GiftAnimationModel secondLastModel) {
        this.secondLastModel = secondLastModel;
    }

    private synchronized void setThirdLastModel(GiftAnimationModel thirdLastModel) {
        this.thirdLastModel = thirdLastModel;
    }

    private synchronized void setFourthLastModel(GiftAnimationModel fourthLastModel) {
        this.fourthLastModel = fourthLastModel;
    }

    /**
     * Hides the gift image, then slides it in from 500 px to the left over 300 ms after a 30 ms
     * delay. The image load starts in onAnimationStart, so the view becomes visible and starts
     * loading when the slide begins. A failed load shows default_square_middle.
     */
    private void loadGiftImage(final ImageView img, final String url) {
        img.setVisibility(View.INVISIBLE);
        // Cloning on each call lets several lanes slide at once.
        currentSlideAnimator = slideInAnimator.clone();
        currentSlideAnimator.setTarget(img);
        currentSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                img.setVisibility(View.VISIBLE);
                ImageLoader.with(context)
                        .load(url)
                        .error(R.drawable.default_square_middle)
                        .size(120, 120)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            }
        });
        currentSlideAnimator.start();
    }

    /**
     * Builds the reward label: the multiplier in orange followed by the fixed suffix, so 20 gives
     * an orange 20 then 倍獎勵. API 24 and above use the flagged fromHtml overload, and older
     * versions use the single-argument form.
     */
    private CharSequence buildMultipleText(int number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml("<font color='#ff9600'>" + number + "</font>倍獎勵", Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml("<font color='#ff9600'>" + number + "</font>倍獎勵");
        }
    }

    // 第一个礼物
    private synchronized GiftAnimationModel getFirstLastModel() {
        return firstLastModel;
    }

    // 第二个礼物
    private synchronized GiftAnimationModel getSecondLastModel() {
        return secondLastModel;
    }

    private synchronized GiftAnimationModel getThirdLastModel() {
        return thirdLastModel;
    }

    private synchronized GiftAnimationModel getFourthLastModel() {
        return fourthLastModel;
    }

    /**
     * Reads the multiplier from the model's data string. A missing data object, or a null or empty
     * string, gives -1, which fails both the threshold test and the greater-than-zero test in
     * startAnimation, so no multiplier UI appears. Integer.parseInt throws NumberFormatException
     * for text that is not a decimal integer, such as 2.5.
     */
    private int parseMultiple(GiftAnimationModel model) {
        if (model.data != null && model.data.getMutil() != null && !model.data.getMutil().isEmpty()) {
            return Integer.parseInt(model.data.getMutil());
        }
        return -1;
    }

    /**
     * Builds the target-less templates that startAnimation and loadGiftImage clone, then starts
     * the worker loops. The templates are built first, so they exist before any worker can post a
     * model.
     */
    private void initAnimators() {
        // 第一滑块仅在首次滑动时使用
        ObjectAnimator first = new ObjectAnimator();
        // Entrance: slides 200 px in from the left while fading in, both over 50 ms.
        first.setPropertyName("translationX");
        first.setFloatValues(-200f, 0f);
        ObjectAnimator enterAnim2 = new ObjectAnimator();
        enterAnim2.setPropertyName("alpha");
        enterAnim2.setFloatValues(0f, 1f);
        enterSet = new AnimatorSet();
        enterSet.playTogether(first, enterAnim2);
        enterSet.setDuration(50);

        // Gift image slide: 500 px in from the left over 300 ms, starting 30 ms late.
        slideInAnimator = new ObjectAnimator();
        slideInAnimator.setPropertyName("translationX");
        slideInAnimator.setFloatValues(-500f, 0f);
        slideInAnimator.setDuration(300);
        slideInAnimator.setStartDelay(30);

        // Exit: fades out while moving 350 px right, over 50 ms. It leaves the root at alpha 0 and
        // offset 350, and the next entrance animates both values back.
        ObjectAnimator exit = new ObjectAnimator();
        exit.setPropertyName("alpha");
        exit.setFloatValues(1f, 0f);
        ObjectAnimator exit2 = new ObjectAnimator();
        exit2.setPropertyName("translationX");
        exit2.setFloatValues(0f, 350f);
        exitSet = new AnimatorSet();
        exitSet.playTogether(exit, exit2);
        exitSet.setDuration(50);

        initCongratAnimator();
        // 开启延时任务
        executor.execute(dispatchRunnable);
        executor.execute(firstLaneRunnable);
        executor.execute(secondLaneRunnable);
        executor.execute(thirdLaneRunnable);
        executor.execute(fourthLaneRunnable);


    }

    /**
     * Template for the congratulation pop, cloned on each use in showCongratulation.
     */
    AnimatorSet congratAnimSet;
    /**
     * Most recent view animation loaded for any lane's congratulation image. resetLane cancels
     * through this field.
     */
    private Animation currentAnim;

    /**
     * Pops the overlay: scale runs 2.0 to 0.5 to 1.0 on both axes with deceleration while alpha
     * goes from 0.6 to 1, all in 150 ms.
     */
    private void initCongratAnimator() {
        congratAnimSet = new AnimatorSet();

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(2.0f, 0.5f, 1.0f);
        scaleX.setInterpolator(decelerateInterpolator);

        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setFloatValues(2.0f, 0.5f, 1.0f);
        scaleY.setInterpolator(decelerateInterpolator);

        ObjectAnimator alpha = new ObjectAnimator();
        alpha.setPropertyName("alpha");
        alpha.setFloatValues(0.6f, 1f);

        congratAnimSet.playTogether(scaleX, scaleY, alpha);
        congratAnimSet.setDuration(150);
    }

    /**
     * Called 2.5 s after a congratulation starts, after its overlay is hidden. The combo cases use
     * it to chain a total that built up in the meantime.
     */
    interface CongratulationListener {
        void onAnimationEnd();
    }

    /**
     * Shows one congratulation on a lane. It makes the overlay visible, runs the view animation on
     * the congratulation image, runs the pop on the overlay root and fills the digits box with
     * number. A main-thread task hides the overlay after 2500 ms and then calls listener, which is
     * how startAnimation learns the overlay is free again.
     */
    private void showCongratulation(final GiftAnimationModel model, final ImageView congratView, final RelativeLayout congratRoot, final int number,final LinearLayout box, final CongratulationListener listener) {
        congratRoot.setVisibility(View.VISIBLE);

        AnimatorSet congratAnim = congratAnimSet.clone();

        // A fresh Animation is loaded on each call, and currentAnim keeps only the latest one
        // across all lanes.
        currentAnim = AnimationUtils.loadAnimation(context, R.anim.win_500_small_bg_anim1);
        congratView.startAnimation(currentAnim);
        congratAnim.setTarget(congratRoot);

        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                congratRoot.setVisibility(View.GONE);
                listener.onAnimationEnd();
            }
        }, 2500L);

        // The digits are rebuilt before the box is made visible, so the new total replaces the
        // previous one.
        showNumberDigits(number, box);
        box.setVisibility(View.VISIBLE);
        if (animaListener!=null) {
            // Posted to the box so the callback runs on a later main-thread pass, after the
            // addView calls above have requested layout. The model passed is the one captured by
            // the caller.
            box.post(new Runnable() {
                @Override
                public void run() {
                    animaListener.onCongratShown(box,model);
                }
            });
        }
        congratAnim.start();
    }

    /**
     * Synchronized on this instance, the same lock as the last-model accessors. It is reached from
     * startAnimation on the main thread.
     */
    private synchronized void setGiftCount(int count, GiftLinearLayout box) {
        box.setNumber(count);
    }

    /**
     * Fills box with the win image, one image per decimal digit of number, then the coin image.
     * Example: 1200 splits into 1, 2, 0, 0, which adds shuzi1, shuzi2, shuzi0 and shuzi0 between
     * the two fixed images. Depending on the Java version, split("") may yield a leading empty
     * string, which the isEmpty skip absorbs. Callers pass totals of at least 500.
     */
    private void showNumberDigits(final int number, final LinearLayout box) {
        box.removeAllViews();

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.win);
        ImageView imageView2 = new ImageView(context);
        imageView2.setImageResource(R.drawable.times_coins);
        box.addView(imageView);
        String[] split = String.valueOf(number).split("");
        for (String s : split) {
            if (s.isEmpty()) {
                continue;
            }
            int i = Integer.valueOf(s);
            ImageView miv = new ImageView(context);
            // The digit value is the index into digitDrawables, from 0 to 9.
            miv.setImageResource(digitDrawables[i]);
            box.addView(miv);
        }
        box.addView(imageView2);
    }

    private void showGiftNumber(GiftAnimationModel model, ImageView icon, GiftLinearLayout container, RelativeLayout root) {
        // 获取数字
        int total = model.getGiftCount();

        // Shows the badge icon and the number layout and sets it to the model's gift count. This
        // runs for every combo, after the multiplier handling.
        icon.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);

        setGiftCount(total, container);


    }

    /**
     * Ordered so that index n holds the image for digit n.
     */
    private int[] digitDrawables = new int[]{R.drawable.shuzi0, R.drawable.shuzi1, R.drawable.shuzi2, R.drawable.shuzi3, R.drawable.shuzi4, R.drawable.shuzi5, R.drawable.shuzi6, R.drawable.shuzi7, R.drawable.shuzi8, R.drawable.shuzi9};


    /**
     * Stops every loop, empties the queues, drops the last models and stops the pool with
     * shutdownNow, which interrupts threads blocked in take or sleep. It then removes all sticky
     * events from the default EventBus, including ones posted by other code, unregisters this
     * subscriber and destroys the four number layouts. All four lanes must therefore have been
     * bound. clearQueues cancels animators, which Android allows only on a Looper thread.
     */
    public synchronized void release() {
        // 清理所有队列和动画
        running = false;
        // clearQueues is also synchronized, and Java monitors are reentrant, so calling it here
        // while holding the lock does not block.
        clearQueues();
        // 清理延时任务
        if (firstLastModel != null) {
            firstLastModel = null;
        }
        if (secondLastModel != null) {
            secondLastModel = null;
        }
        if (thirdLastModel != null) {
            thirdLastModel = null;
        }
        if (fourthLastModel != null) {
            fourthLastModel = null;
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        EventBus.getDefault().removeAllStickyEvents();
        // After unregister, models still posted by loops that have not yet seen running become
        // false are not delivered to startAnimation.
        EventBus.getDefault().unregister(this);
        firstNumberLayout.destroy();
        secondNumberLayout.destroy();
        thirdNumberLayout.destroy();
        fourthNumberLayout.destroy();
    }

    /**
     * Entry point for new gifts, callable from any thread. The stamp set here is what the
     * dispatcher compares with each lane's last gift, so combo membership depends on when a gift
     * is enqueued. If 500 gifts are already waiting, offer returns false and this gift is dropped.
     */
    public void enqueueGift(GiftAnimationModel model) {
        model.setmAddTime(System.currentTimeMillis());
        incomingQueue.offer(model);
    }

    /**
     * Empties the incoming and lane queues, cancels the latest enter, exit and slide animators,
     * and destroys the four number layouts. Lane active flags are left as they are. An active
     * lane's thread still posts its end model once WINDOW_MS has passed since its last gift. A
     * cancelled exit animator still runs its onAnimationEnd, which clears that lane's active flag.
     */
    public synchronized void clearQueues() {
        LogUtil.info("destroy clearAnimation");
        if (incomingQueue != null) {
            incomingQueue.clear();
        }
        // 清理队列
        if (firstQueue != null) {
            firstQueue.clear();
        }
        if (secondQueue != null) {
            secondQueue.clear();
        }
        if (thirdQueue != null) {
            thirdQueue.clear();
        }
        if (fourthQueue != null) {
            fourthQueue.clear();
        }

        if (currentEnterSet != null) {
            currentEnterSet.cancel();
        }
        firstNumberLayout.destroy();
        secondNumberLayout.destroy();
        thirdNumberLayout.destroy();
        fourthNumberLayout.destroy();
        if (currentExitSet != null) {
            currentExitSet.cancel();
        }
        if (currentSlideAnimator != null) {
            currentSlideAnimator.cancel();
        }
    }

    /**
     * Stores the lane one views by position. glLayout shows the gift count, tv_first_number is the
     * multiplier text and iv_first_dx is the sliding gift image. iv_first_head is the avatar,
     * ll_gift_500 is the congratulation digits box, congrat_image_left is the view the
     * congratulation animation runs on, and rl_congrat is its overlay root.
     */
    public void bindFirstLane(RelativeLayout rl_first, TextView tv_first_username, TextView tv_first_send,
                              ImageView iv_first_icon, GiftLinearLayout glLayout, TextView tv_first_number, ImageView iv_first_dx,
                              ImageView iv_first_head, RelativeLayout rl_first_gift_num_layout,
                              LinearLayout ll_gift_500, ImageView congrat_image_left, RelativeLayout rl_congrat) {

        this.firstLaneRoot = rl_first;
        this.firstUserName = tv_first_username;
        this.firstActionText = tv_first_send;
        this.firstCountText = tv_first_number;
        this.firstGiftImage = iv_first_dx;
        this.firstAvatar = iv_first_head;
        this.firstBadgeLayout = rl_first_gift_num_layout;
        this.firstBoxLayout = ll_gift_500;
        this.firstCongratImage = congrat_image_left;
        this.firstIcon = iv_first_icon;
        this.firstNumberLayout = glLayout;
        this.firstCongratLayout = rl_congrat;
    }

    /**
     * Implemented by the host to react once a congratulation box has been filled. boxLayout is the
     * lane's digits box. The model is the combo that triggered the display; for a chained display
     * it is the combo that started the chain.
     */
    public interface On500AnimaListener {
        void onCongratShown(View boxLayout,GiftAnimationModel giftAnimationModel);
    }
    /**
     * Same parameter mapping as bindFirstLane, for lane two.
     */
    public void bindSecondLane(RelativeLayout rl_second, TextView tv_second_username, TextView tv_second_send,
                               ImageView iv_second_icon, GiftLinearLayout glLayout, TextView tv_second_number, ImageView iv_second_dx,
                               ImageView iv_second_head, RelativeLayout rl_second_gift_num_layout,
                               LinearLayout ll_gift_500, ImageView congrat_image_left, RelativeLayout rl_congrat) {

        this.secondRoot = rl_second;
        this.secondUserName = tv_second_username;
        this.secondActionText = tv_second_send;
        this.secondCountText = tv_second_number;
        this.secondGiftImage = iv_second_dx;
        this.secondAvatar = iv_second_head;
        this.secondBadgeLayout = rl_second_gift_num_layout;
        this.secondBoxLayout = ll_gift_500;
        this.secondCongratImage = congrat_image_left;
        this.secondIcon = iv_second_icon;
        this.secondNumberLayout = glLayout;
        this.secondCongratLayout = rl_congrat;
    }

    /**
     * Congratulation totals waiting while a lane's overlay is still showing. Only startAnimation
     * and the listener tasks it schedules read and write them, all on the main thread.
     */
    private int firstPendingCount = 0;
    private int secondPendingCount = 0;
    private int thirdPendingCount = 0;
    private int fourthPendingCount = 0;

    /**
     * 核心动画播放
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startAnimation(final GiftAnimationModel model) {
        // Show and combo models are the routed gift objects themselves. End models are new blank
        // models that carry only a type.
        if (model == null) return;
        // The sender name, action text and avatar are refreshed on both show and combo, so every
        // combo rewrites them with the same sender's data.
        if (model.getAnimatorType() == FIRST_SHOW_TYPE || model.getAnimatorType() == FIRST_COMBO_TYPE) {
            firstUserName.setText(model.getUserName());
            // A null other name gives 送出 followed by the gift name. Otherwise the text is 送给
            // followed by the recipient in orange.
            if (model.getOtherName() == null) {
                firstActionText.setText("送出 " + model.getName());
            } else {
                firstActionText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + model.getOtherName() + "</font>"));
            }
            String avatar = model.getUserIconUrl();
            // The avatar is cropped to a circle at 80 by 80, with the small circle drawable as
            // both placeholder and error image.
            ImageLoader.with(context)
                    .load(avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .size(80, 80)
                    .error(R.drawable.default_circle_small)
                    .transform(new CircleCrop())
                    .thumbnail(0.1f)
                    .into(firstAvatar);
        }
        if (model.getAnimatorType() == SECOND_SHOW_TYPE || model.getAnimatorType() == SECOND_COMBO_TYPE) {
            secondUserName.setText(model.getUserName());
            if (model.getOtherName() == null) {
                secondActionText.setText("送出 " + model.getName());
            } else {

                secondActionText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + model.getOtherName() + "</font>"));
            }
            String avatar = model.getUserIconUrl();
            ImageLoader.with(context)
                    .load(avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .size(80, 80)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(secondAvatar);
        }
        if (model.getAnimatorType() == THIRD_SHOW_TYPE || model.getAnimatorType() == THIRD_COMBO_TYPE) {
            thirdUserName.setText(model.getUserName());
            if (model.getOtherName() == null) {
                thirdActionText.setText("送出 " + model.getName());
            } else {

                thirdActionText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + model.getOtherName() + "</font>"));
            }
            String avatar = model.getUserIconUrl();
            ImageLoader.with(context)
                    .load(avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .size(80, 80)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(thirdAvatar);
        }
        if (model.getAnimatorType() == FOURTH_SHOW_TYPE || model.getAnimatorType() == FOURTH_COMBO_TYPE) {
            fourthUserName.setText(model.getUserName());
            if (model.getOtherName() == null) {
                fourthActionText.setText("送出 " + model.getName());
            } else {

                fourthActionText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + model.getOtherName() + "</font>"));
            }
            String avatar = model.getUserIconUrl();
            ImageLoader.with(context)
                    .load(avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .size(80, 80)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(fourthAvatar);
        }

        // Second dispatch on the type: entrance for show types, count and multiplier for combo
        // types, exit for end types. A model with any other type gets nothing from this switch.
        switch (model.getAnimatorType()) {
            // The literal 506 equals FIRST_SHOW_TYPE.
            case 506:
                // The pending flag is cleared first, so the lane thread can emit this head as a
                // combo on its next tick.
                firstShowPending = false;
                loadGiftImage(firstGiftImage, model.getImg());
                // A clone per show lets several lanes enter at once. The clone is kept in
                // currentEnterSet for clearQueues.
                currentEnterSet = enterSet.clone();
                currentEnterSet.setTarget(firstLaneRoot);
                currentEnterSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The root, left invisible by the previous exit, is made visible as soon
                        // as the entrance starts.
                        firstLaneRoot.setAlpha(1f);
                        firstLaneRoot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentEnterSet.start();
                break;
            // Lanes two to four repeat the lane one entrance with their own views and pending
            // flags.
            case SECOND_SHOW_TYPE:
                secondShowPending = false;
                loadGiftImage(secondGiftImage, model.getImg());
                currentEnterSet = enterSet.clone();
                currentEnterSet.setTarget(secondRoot);
                currentEnterSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        secondRoot.setAlpha(1f);
                        secondRoot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                currentEnterSet.start();
                break;
            case THIRD_SHOW_TYPE:
                thirdShowPending = false;
                loadGiftImage(thirdGiftImage, model.getImg());
                currentEnterSet = enterSet.clone();
                currentEnterSet.setTarget(thirdRoot);
                currentEnterSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        thirdRoot.setAlpha(1f);
                        thirdRoot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                currentEnterSet.start();
                break;
            case FOURTH_SHOW_TYPE:
                fourthShowPending = false;
                loadGiftImage(fourthGiftImage, model.getImg());
                currentEnterSet = enterSet.clone();
                currentEnterSet.setTarget(fourthRoot);
                currentEnterSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        fourthRoot.setAlpha(1f);
                        fourthRoot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                currentEnterSet.start();
                break;
            // Lane one combo. A multiplier of at least 500 goes to the congratulation and 1 to 499
            // goes to the short text. Anything else, including -1 for no multiplier, shows
            // neither.
            case FIRST_COMBO_TYPE:
                int count0 = parseMultiple(model);
                if (count0 >= GIFT_THRESHOLD) {
                    // Starts a new total only when nothing is waiting and the overlay is hidden.
                    // isShown also requires every ancestor to be visible, so a hidden banner root
                    // counts as not shown.
                    if (firstPendingCount == 0 && !firstCongratLayout.isShown()) {
                        firstPendingCount = count0;
                    }
                    // The short multiplier text is hidden while the congratulation path runs.
                    firstCountText.setVisibility(View.GONE);
                    if (firstCongratLayout.isShown()) {
                        // The overlay is busy, so this multiplier is added to the waiting total.
                        // Example: 600 is showing and 800 arrives, so the total becomes 800 and is
                        // shown when the first display ends after 2.5 s. If 700 also arrives in
                        // that time, 1500 is shown.
                        firstPendingCount = firstPendingCount + count0;
                    } else {
                        // Shows the total. When it ends, it runs again with whatever total built
                        // up while it was visible and passes itself as the listener. The chain
                        // continues until a display ends with nothing waiting.
                        showCongratulation(model, firstCongratImage, firstCongratLayout,  firstPendingCount, firstBoxLayout, new CongratulationListener() {
                            @Override
                            public void onAnimationEnd() {
                                if (firstPendingCount > 0) {
                                    showCongratulation(model, firstCongratImage, firstCongratLayout, firstPendingCount, firstBoxLayout, this);
                                    // Zeroed after the call, because the total has already been
                                    // drawn into the digits box.
                                    firstPendingCount = 0;
                                }
                            }
                        });
                        // The total is now on screen, so later multipliers start a new one.
                        firstPendingCount = 0;
                    }
                } else if (count0 > 0) {
                    // Shown for 2 s; for example, 20 renders an orange 20 followed by 倍獎勵.
                    showMultiplierText(firstCountText, count0);
                }
                // The gift count badge updates on every combo, whatever the multiplier.
                showGiftNumber(model, firstIcon, firstNumberLayout, firstBadgeLayout);
                break;
            // Lanes two to four repeat lane one's combo handling with their own views and pending
            // totals.
            case SECOND_COMBO_TYPE:
                int count1 = parseMultiple(model);
                if (count1 >= GIFT_THRESHOLD) {
                    if (secondPendingCount == 0 && !secondCongratLayout.isShown()) {
                        secondPendingCount = count1;
                    }
                    secondCountText.setVisibility(View.GONE);
                    if (secondCongratLayout.isShown()) {
                        secondPendingCount = secondPendingCount + count1;
                    } else {
                        showCongratulation(model, secondCongratImage, secondCongratLayout, secondPendingCount, secondBoxLayout, new CongratulationListener() {
                            @Override
                            public void onAnimationEnd() {
                                if (secondPendingCount > 0) {
                                    showCongratulation(model, secondCongratImage, secondCongratLayout, secondPendingCount, secondBoxLayout, this);
                                    secondPendingCount = 0;
                                }
                            }
                        });
                        secondPendingCount = 0;
                    }

                } else if (count1 > 0) {
                    showMultiplierText(secondCountText, count1);
                }
                showGiftNumber(model, secondIcon, secondNumberLayout, secondBadgeLayout);
                break;
            case THIRD_COMBO_TYPE:
                int count2 = parseMultiple(model);
                if (count2 >= GIFT_THRESHOLD) {
                    if (thirdPendingCount == 0 && !thirdCongratLayout.isShown()) {
                        thirdPendingCount = count2;
                    }
                    thirdCountText.setVisibility(View.GONE);
                    if (thirdCongratLayout.isShown()) {
                        thirdPendingCount = thirdPendingCount + count2;
                    } else {
                        showCongratulation(model, thirdCongratImage, thirdCongratLayout, thirdPendingCount, thirdBoxLayout, new CongratulationListener() {
                            @Override
                            public void onAnimationEnd() {
                                if (thirdPendingCount > 0) {
                                    showCongratulation(model, thirdCongratImage, thirdCongratLayout, thirdPendingCount, thirdBoxLayout, this);
                                    thirdPendingCount = 0;
                                }
                            }
                        });

                        thirdPendingCount = 0;
                    }

                } else if (count2 > 0) {
                    showMultiplierText(thirdCountText, count2);
                }
                showGiftNumber(model, thirdIcon, thirdNumberLayout, thirdBadgeLayout);
                break;
            case FOURTH_COMBO_TYPE:
                int count3 = parseMultiple(model);
                if (count3 >= GIFT_THRESHOLD) {
                    if (fourthPendingCount == 0 && !fourthCongratLayout.isShown()) {
                        fourthPendingCount = count3;
                    }
                    fourthCountText.setVisibility(View.GONE);
                    if (fourthCongratLayout.isShown()) {
                        fourthPendingCount = fourthPendingCount + count3;
                    } else {
                        showCongratulation(model, fourthCongratImage, fourthCongratLayout, fourthPendingCount, fourthBoxLayout, new CongratulationListener() {
                            @Override
                            public void onAnimationEnd() {
                                if (fourthPendingCount > 0) {
                                    showCongratulation(model, fourthCongratImage, fourthCongratLayout, fourthPendingCount, fourthBoxLayout, this);
                                    fourthPendingCount = 0;
                                }
                            }
                        });
                        fourthPendingCount = 0;
                    }

                } else if (count3 > 0) {
                    showMultiplierText(fourthCountText, count3);
                }
                showGiftNumber(model, fourthIcon, fourthNumberLayout, fourthBadgeLayout);
                break;
            // Exit for lane one, posted by its thread after WINDOW_MS without a new gift.
            case FIRST_END_TYPE:
                // The clone is kept in currentExitSet so clearQueues can cancel the latest exit.
                currentExitSet = exitSet.clone();
                currentExitSet.setTarget(firstLaneRoot);
                currentExitSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The lane's overlay, digits and multiplier text are cleared as the exit
                        // starts, so the banner fades out without them.
                        resetLane(firstBoxLayout, firstCountText, firstCongratImage, firstCongratLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        firstIcon.setVisibility(View.INVISIBLE);
                        firstNumberLayout.setVisibility(View.INVISIBLE);
                        firstNumberLayout.reset();
                        firstLaneRoot.setVisibility(View.INVISIBLE);
                        // Clearing the active flag reopens the lane. Its thread may post a new
                        // show, and the dispatcher may treat the lane as free once its queue is
                        // empty and its last gift is WINDOW_MS old.
                        firstLaneActive = false;
                    }

                    // Android calls onAnimationEnd after a cancel as well, so a cancelled exit
                    // still resets the lane.
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentExitSet.start();
                break;
            // Lanes two to four exit the same way. The reset calls run in a different order, but
            // each lane clears its active flag in onAnimationEnd.
            case SECOND_END_TYPE:
                currentExitSet = exitSet.clone();
                currentExitSet.setTarget(secondRoot);
                currentExitSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        resetLane(secondBoxLayout, secondCountText, secondCongratImage, secondCongratLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        secondIcon.setVisibility(View.INVISIBLE);
                        secondNumberLayout.setVisibility(View.INVISIBLE);
                        secondNumberLayout.reset();
                        secondRoot.setVisibility(View.INVISIBLE);
                        secondLaneActive = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentExitSet.start();
                break;
            case THIRD_END_TYPE:
                currentExitSet = exitSet.clone();
                currentExitSet.setTarget(thirdRoot);
                currentExitSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        resetLane(thirdBoxLayout, thirdCountText, thirdCongratImage, thirdCongratLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        thirdIcon.setVisibility(View.INVISIBLE);
                        thirdNumberLayout.setVisibility(View.INVISIBLE);
                        thirdRoot.setVisibility(View.INVISIBLE);
                        thirdNumberLayout.reset();
                        thirdLaneActive = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }


                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentExitSet.start();
                break;
            case FOURTH_END_TYPE:
                currentExitSet = exitSet.clone();
                currentExitSet.setTarget(fourthRoot);
                currentExitSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        resetLane(fourthBoxLayout, fourthCountText, fourthCongratImage, fourthCongratLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        fourthIcon.setVisibility(View.INVISIBLE);
                        fourthNumberLayout.setVisibility(View.INVISIBLE);
                        fourthRoot.setVisibility(View.INVISIBLE);
                        fourthLaneActive = false;
                        fourthNumberLayout.reset();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                currentExitSet.start();
                break;
        }

    }

    /**
     * Same parameter mapping as bindFirstLane, for lane three.
     */
    public void bindThirdLane(RelativeLayout rl_third, TextView tv_third_username, TextView tv_third_send,
                              ImageView iv_third_icon, GiftLinearLayout glLayout, TextView tv_third_number, ImageView iv_third_dx,
                              ImageView iv_third_head, RelativeLayout rl_third_gift_num_layout,
                              LinearLayout ll_gift_500, ImageView congrat_image_left, RelativeLayout rl_congrat) {

        this.thirdRoot = rl_third;
        this.thirdUserName = tv_third_username;
        this.thirdActionText = tv_third_send;
        this.thirdCountText = tv_third_number;
        this.thirdGiftImage = iv_third_dx;
        this.thirdAvatar = iv_third_head;
        this.thirdBadgeLayout = rl_third_gift_num_layout;
        this.thirdBoxLayout = ll_gift_500;
        this.thirdCongratImage = congrat_image_left;
        this.thirdIcon = iv_third_icon;
        this.thirdNumberLayout = glLayout;
        this.thirdCongratLayout = rl_congrat;
    }

    /**
     * Same parameter mapping as bindFirstLane, for lane four.
     */
    public void bindFourthLane(RelativeLayout rl_fourth, TextView tv_fourth_username, TextView tv_fourth_send,
                               ImageView iv_fourth_icon, GiftLinearLayout glLayout, TextView tv_fourth_number, ImageView iv_fourth_dx,
                               ImageView iv_fourth_head, RelativeLayout rl_fourth_gift_num_layout,
                               LinearLayout ll_gift_500, ImageView congrat_image_left, RelativeLayout rl_congrat) {

        this.fourthRoot = rl_fourth;
        this.fourthUserName = tv_fourth_username;
        this.fourthActionText = tv_fourth_send;
        this.fourthCountText = tv_fourth_number;
        this.fourthGiftImage = iv_fourth_dx;
        this.fourthAvatar = iv_fourth_head;
        this.fourthBadgeLayout = rl_fourth_gift_num_layout;
        this.fourthBoxLayout = ll_gift_500;
        this.fourthCongratImage = congrat_image_left;
        this.fourthIcon = iv_fourth_icon;
        this.fourthNumberLayout = glLayout;
        this.fourthCongratLayout = rl_congrat;
    }
}
