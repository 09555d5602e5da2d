/*
 * Plays a frame-by-frame chest animation on an ImageView background by chaining postDelayed calls,
 * one frame at a time. After the last frame a 20-second CountDownTimer runs, and its onFinish
 * starts the sequence again from frame 0, so the animation loops with a pause. release sets the
 * stopped flag and drops the view, frames and timer, which ends the loop at the next pending step.
 */
package com.galmeto.live.room.util;

import android.os.CountDownTimer;
import android.widget.ImageView;

/**
 * 场景宝箱逐帧播放
 */
public class SceneChestAnimation {

    private ImageView imageView;
    private int[] frameIds;
    private int frameDelay;
    private int lastFrameIndex;
    private boolean stopped = false;
    private CountDownTimer idleTimer;


    public SceneChestAnimation(ImageView imageView, int[] frameIds, int frameDelay) {
        this.imageView = imageView;
        this.frameIds = frameIds;
        this.frameDelay = frameDelay;
        lastFrameIndex = frameIds.length - 1;

        if (idleTimer == null) {
            // Runs 20000 ms in total with a tick every 1000 ms; the ticks do nothing, and only the
            // finish matters.
            idleTimer = new CountDownTimer(20000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    scheduleFrame(0);
                }
            };
        }

    }

    private void showFrame(int index) {
        // Callbacks posted before release still arrive, and this flag keeps them from touching the
        // cleared view.
        if (stopped) {
            return;
        }
        imageView.setBackgroundResource(frameIds[index]);
        // Cancelling before start restarts a running idle countdown instead of doubling it. With 5
        // frames and a 100 ms delay, frames 0 to 4 show 100 ms apart, then the 20 s pause begins.
        if (index == lastFrameIndex && idleTimer != null) {
            idleTimer.cancel();
            idleTimer.start();
        } else {
            scheduleFrame(index + 1);
        }
    }

    private void scheduleFrame(int index) {
        try {
            if (frameIds != null && frameIds.length > 0 && imageView != null) {
                imageView.postDelayed(() -> showFrame(index), frameDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        stopped = true;
        frameIds = null;
        imageView = null;
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    public void start() {

        // Frame 0 is set at once and then scheduled again, so it stays up for one extra delay
        // before frame 1 appears.
        if (imageView != null && this.frameIds.length > 0) {
            imageView.setBackgroundResource(frameIds[0]);
            scheduleFrame(0);
        }
    }

}
