/*
 * Extends ViewPager to advance one page per interval, timed on a background scheduled executor.
 * Each page change is posted to the UI thread. Auto scroll starts when the view is attached and
 * stops when it is detached, provided setAutoScroll(true) was called first. On each tick
 * lifeCycleState is read: PAUSE skips the tick, STOP shuts the scheduler down, and RESUME advances
 * unless a touch is in progress or the adapter has fewer than two pages.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.IntDef;
import androidx.viewpager.widget.ViewPager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CarouselViewPager extends ViewPager {
    public static final int LIFECYCLE_RESUME = 0;
    public static final int LIFECYCLE_PAUSE = 1;
    public static final int LIFECYCLE_STOP = 2;
    private ScheduledExecutorService scheduler;
    private boolean autoScroll;
    /**
     * Read by the scheduler thread on every tick, so a change takes effect at the next tick.
     */
    private int lifeCycleState = LIFECYCLE_RESUME;
    /**
     * Written by touch handling on the UI thread and read on the scheduler thread, so a drag is
     * not interrupted by an automatic page change.
     */
    private boolean touching = false;

    /**
     * In seconds and converted to milliseconds only when scheduling, so a new value applies only
     * at the next startAutoScroll.
     */
    private int intervalSeconds = 2;

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselViewPager(Context context) {
        super(context);
    }

    public void setAutoScroll(boolean autoScroll) {
        // Only sets the flag; startAutoScroll checks it, so scrolling starts at the next attach or
        // explicit start.
        this.autoScroll = autoScroll;
    }

    public void setLifeCycleState(int lifeCycleState) {
        // Setting STOP ends the scheduler; setting RESUME afterwards does not restart it without
        // another startAutoScroll call.
        this.lifeCycleState = lifeCycleState;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void stopAutoScroll() {
        if (scheduler != null && !scheduler.isShutdown()) {
            // shutdown lets a running tick finish but schedules no more; the field is then nulled
            // so a fresh executor is created next time.
            scheduler.shutdown();
        }
        scheduler = null;
    }

    public void startAutoScroll() {
        if (!autoScroll) {
            return;
        }
        // Cancels any earlier scheduler so two never advance the pager at once.
        stopAutoScroll();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                switch (lifeCycleState) {
                    case LIFECYCLE_PAUSE:
                        break;
                    case LIFECYCLE_RESUME:
                        // At the last page, ViewPager clamps the index to the last item, so the
                        // pager stays there.
                        if (!touching && getAdapter() != null && getAdapter().getCount() > 1)
                            // 设置当前页面 这里要用post；（或者用runOnUIThread）
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setCurrentItem(getCurrentItem() + 1);
                                }
                            });
                        break;
                    case LIFECYCLE_STOP:
                        stopAutoScroll();
                        break;
                }
            }
        }, 0, intervalSeconds * 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE mark a touch in progress and UP and CANCEL clear it; the event is always
        // passed on to ViewPager.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @IntDef({LIFECYCLE_PAUSE, LIFECYCLE_RESUME, LIFECYCLE_STOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LifeCycle {
    }
}
