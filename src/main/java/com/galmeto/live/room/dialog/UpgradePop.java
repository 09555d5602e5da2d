/*
 * Shows a popup that plays a level-up frame animation over the current user's round-cropped
 * avatar. createContentView inflates the layout and keeps the two image views. showAt shows the
 * popup, loads the avatar and starts an AnimationRunnable that swaps one drawable every 50 ms and
 * reposts itself on animImage. At the end of the frame list it calls stopAnimation, which removes
 * pending callbacks and dismisses the popup.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;

public class UpgradePop extends BasePopup {

    /**
     * Index of the next frame to draw, shared by startFrameAnimation, stopAnimation and the
     * runnable, all of which run through animImage's posted callbacks.
     */
    private int frameIndex;
    private ImageView animImage, avatarImage;
    AnimationRunnable animRunnable = new AnimationRunnable();
    final int frameDelay = 50;
    View contentView2;

    /**
     * Frames are drawn in array order; the array holds 50 entries.
     */
    private int frameResIds[] = {R.drawable.upgrade1, R.drawable.upgrade2, R.drawable.upgrade3, R.drawable.upgrade4, R.drawable.upgrade5
            , R.drawable.upgrade6, R.drawable.upgrade7, R.drawable.upgrade8, R.drawable.upgrade9, R.drawable.upgrade10
            , R.drawable.upgrade11, R.drawable.upgrade12, R.drawable.upgrade13, R.drawable.upgrade14, R.drawable.upgrade15
            , R.drawable.upgrade16, R.drawable.upgrade17, R.drawable.upgrade18, R.drawable.upgrade19, R.drawable.upgrade20
            , R.drawable.upgrade21, R.drawable.upgrade22, R.drawable.upgrade23, R.drawable.upgrade24, R.drawable.upgrade25
            , R.drawable.upgrade26, R.drawable.upgrade27, R.drawable.upgrade28, R.drawable.upgrade29, R.drawable.upgrade30
            , R.drawable.upgrade31, R.drawable.upgrade32, R.drawable.upgrade33, R.drawable.upgrade34, R.drawable.upgrade35
            , R.drawable.upgrade36, R.drawable.upgrade37, R.drawable.upgrade38, R.drawable.upgrade39, R.drawable.upgrade40
            , R.drawable.upgrade41, R.drawable.upgrade42, R.drawable.upgrade43, R.drawable.upgrade44, R.drawable.upgrade45,
            R.drawable.upgrade46, R.drawable.upgrade47, R.drawable.upgrade48, R.drawable.upgrade49,R.drawable.level_now};


    public UpgradePop(Context context) {
        super(context);
    }

    private void startFrameAnimation() {
        frameIndex = 0;
        // The first frame appears after one 50 ms delay, not immediately.
        animImage.postDelayed(animRunnable, frameDelay);
    }

    @Override
    public View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // animImage and avatarImage stay null until this runs, yet showAt, dismiss and
        // stopAnimation all dereference animImage.
        contentView2 = inflater.inflate(R.layout.upgrade_pop, null);
        avatarImage = (ImageView) contentView2.findViewById(R.id.ivUserAvatar);
        animImage = (ImageView) contentView2.findViewById(R.id.ivAnim);
        return contentView2;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the callbacks keeps a pending frame from posting again after the popup is gone.
        animImage.removeCallbacks(animRunnable);
    }

    public void show(Activity activity) {
        showAt(activity);
    }

    @Override
    public void showAt(Activity activity) {
        super.showAt(activity);
        ImageLoader.with(contentView2).load(UserInfoManager.INSTANCE.getUserInfo().getAvatar()).transform(new CircleCrop()).into(avatarImage);
        startFrameAnimation();
    }

    public void stopAnimation() {
        frameIndex = 0;
        animImage.removeCallbacks(animRunnable);
        dismiss();
    }

    class AnimationRunnable implements Runnable {

        @Override
        public void run() {
            // 所有帧执行完毕退出动画
            if (frameResIds == null) {
                return;
            }
            // The post-increment draws the current frame, then advances the index for the next
            // run.
            animImage.setImageResource(frameResIds[frameIndex++]);
            // Stops when the advanced index equals length - 1. With 50 entries, the run that draws
            // index 48 sets the index to 49 and ends, about 49 × 50 ms ≈ 2.45 s after start.
            if (frameIndex == frameResIds.length - 1) {
                stopAnimation();
            } else {
                animImage.postDelayed(this, frameDelay);
            }
        }
    }
}
