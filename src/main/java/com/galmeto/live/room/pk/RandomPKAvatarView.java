/*
 * Shows a row of up to three circular anchor avatars and rotates through a list of anchors until a
 * chosen one reaches the front. showAnchors lays out the first three at fixed horizontal offsets.
 * scheduleNext starts a self-repeating loop in which animateRotation drops the front avatar,
 * slides the other two forward and fades a new one in at the back. addAnchor records the chosen
 * anchor and queues it to enter next; once it is at the front, the loop highlights it, fades the
 * rest and calls the SelectCallback. resetAnimations stops the loop and redraws the starting
 * three.
 */
package com.galmeto.live.room.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RandomPKAvatarView extends LinearLayout {

    Context context;
    /**
     * True while the rotation loop is active. It is cleared by resetAnimations and when the
     * highlight finishes, and both animateRotation and the fade-in listener check it, so clearing
     * it ends the loop after the current step.
     */
    boolean running;
    RelativeLayout rootLayout;
    /**
     * Horizontal slots in pixels: the front avatar sits at 0, the middle one at smallOffset (32dp)
     * and the back one at largeOffset (64dp). Each rotation step moves every avatar one slot
     * toward 0.
     */
    int smallOffset;
    int largeOffset;
    int avatarSize;
    /**
     * One params object, avatarSize square, passed to every addView call in this view.
     */
    RelativeLayout.LayoutParams avatarLayoutParams;

    List<PKLiveAnchorBean> anchors = new ArrayList<>();
    /**
     * Index in anchors of the next avatar to bring in. It starts at 3 because indices 0 to 2 are
     * already on screen after showAnchors, and addAnchor inserts at this position so the chosen
     * anchor enters next.
     */
    int nextIndex = 3;
    long rotateInterval = 1300;
    /**
     * The anchor the rotation should stop on. It is compared by uid, so a different object with
     * the same uid also matches.
     */
    PKLiveAnchorBean currentAnchor;

    AnimatorSet scaleSet, shiftSet, removeSet, fadeInSet;
    SelectCallback selectCallback;

    public RandomPKAvatarView(Context context) {
        super(context);
        initView(context);
    }

    public RandomPKAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RandomPKAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The inflated layout must contain the RelativeLayout with id rlRoot, since every avatar
        // is added to it.
        LayoutInflater.from(context).inflate(R.layout.random_pk_avatar_view, this);
        smallOffset = ScreenUtils.dip2px(context, 32);
        largeOffset = ScreenUtils.dip2px(context, 64);
        avatarSize = ScreenUtils.dip2px(context, 36);

        this.rootLayout = findViewById(R.id.rlRoot);

        avatarLayoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
    }

    public List<PKLiveAnchorBean> getAnchors() {
        return anchors;
    }

    public void showAnchors(List<PKLiveAnchorBean> pkLiveAnchorBeans) {
        // Null or empty input leaves the current avatars and list untouched.
        if (pkLiveAnchorBeans == null || pkLiveAnchorBeans.isEmpty()) return;
        rootLayout.removeAllViews();
        nextIndex = 3;
        // The list is kept by reference, so a later addAnchor inserts into the caller's own list.
        anchors = pkLiveAnchorBeans;
        // Children end up in back, middle, front order: child 0 at largeOffset, child 1 at
        // smallOffset and child 2 at 0. RelativeLayout draws later children on top, so the front
        // avatar overlaps the others. With one or two anchors only those slots are filled, and
        // animateRotation then does nothing.
        for (int i = 0; i < pkLiveAnchorBeans.size(); i++) {
            // context is cleared on detach, and no views are built until the view is attached again.
            if (context == null)return;
            if (i == 0) {
                ImageView ivFirst = new CircleImageView(context);
                ImageLoader.with(context).thumbnail(0.1f)
                        .placeholder(R.drawable.default_circle_small)
                        .load(pkLiveAnchorBeans.get(i).getAvatar())
                        .into(ivFirst);
                ivFirst.setTranslationX(largeOffset);
                ivFirst.setTag(pkLiveAnchorBeans.get(i));
                rootLayout.addView(ivFirst, avatarLayoutParams);
            }
            if (i == 1) {
                ImageView ivSecond = new CircleImageView(context);
                ImageLoader.with(context).thumbnail(0.1f)
                        .placeholder(R.drawable.default_circle_small)
                        .load(pkLiveAnchorBeans.get(i).getAvatar())
                        .into(ivSecond);
                ivSecond.setTranslationX(smallOffset);
                ivSecond.setTag(pkLiveAnchorBeans.get(i));
                rootLayout.addView(ivSecond, avatarLayoutParams);
            }
            if (i == 2) {
                ImageView iv3rd = new CircleImageView(context);
                ImageLoader.with(context).thumbnail(0.1f)
                        .placeholder(R.drawable.default_circle_small)
                        .load(pkLiveAnchorBeans.get(i).getAvatar())
                        .into(iv3rd);
                iv3rd.setTag(pkLiveAnchorBeans.get(i));
                rootLayout.addView(iv3rd, avatarLayoutParams);
                // Only the first three anchors get views; the rest wait for scheduleNext.
                break;
            }
        }
    }

    public void addAnchor(PKLiveAnchorBean anchor) {
        this.currentAnchor = anchor;
        if (anchors.size() < 3) {
            // Too few anchors to rotate: show the selected one directly
            rootLayout.removeAllViews();
            CircleImageView ivFirst = new CircleImageView(context);
            ImageLoader.with(context).thumbnail(0.1f)
                    .placeholder(R.drawable.default_circle_small)
                    .load(anchor.getAvatar())
                    .into(ivFirst);
            rootLayout.addView(ivFirst, avatarLayoutParams);
            // Here the callback fires at once, without any animation.
            if (selectCallback != null) {
                selectCallback.onSelected();
            }
            return;
        }
        // Matching is by uid. An anchor already in the list is not moved and is reached only when
        // the rotation comes around to it.
        boolean exist = false;
        for (PKLiveAnchorBean a : anchors) {
            if (a.getUid().equals(currentAnchor.getUid())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            // Example: after showAnchors shows A, B, C with nextIndex 3, a new X goes to index 3.
            // It enters at the back on the next step and reaches the front two steps later, and
            // the call after that highlights it.
            anchors.add(nextIndex, anchor);
        }
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Each call takes anchors[nextIndex] and animates it in, and the end listener calls
     * scheduleNext again. One call therefore starts a loop of about 1250 ms per step that runs
     * until running is cleared.
     */
    public void scheduleNext() {
        if (anchors.size() < 3) return;
        // Example with five anchors A to E: after showing A, B, C the loop brings in D (index 3),
        // then E (index 4), then wraps to index 0 and brings in A again.
        if (nextIndex >= anchors.size()) {
            nextIndex = 0;
        }
        PKLiveAnchorBean anchor = anchors.get(nextIndex);
        nextIndex++;
        running = true;
        // Without a context nothing is animated and the listener never runs, so the loop stops
        // here while running stays true.
        if (context != null) {
            animateRotation(anchor, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    scheduleNext();
                }
            });
        }
    }

    /**
     * Does nothing unless at least three avatars are on screen and running is set. Child 2 is the
     * front avatar. If its tag matches currentAnchor by uid, the step ends in a highlight instead
     * of a rotation and listener is never called, which ends the loop.
     */
    public void animateRotation(PKLiveAnchorBean newAnchor, Animator.AnimatorListener listener) {
        if (rootLayout.getChildCount() < 3) return;
        if (!running) return;
        View third = rootLayout.getChildAt(2);
        View second = rootLayout.getChildAt(1);
        View first = rootLayout.getChildAt(0);

        PKLiveAnchorBean anchor = null;
        if (third.getTag() instanceof PKLiveAnchorBean) {
            anchor = (PKLiveAnchorBean) third.getTag();
        }
        // The selected anchor reached the front: highlight it and fade out the others
        if (currentAnchor != null && anchor != null && anchor.getUid().equals(currentAnchor.getUid())) {
            // Pulse the front avatar to 1.3x and back over 500 ms.
            ObjectAnimator v3ScaleX = ObjectAnimator.ofFloat(third, "ScaleX", 1f, 1.3f, 1f);
            ObjectAnimator v3ScaleY = ObjectAnimator.ofFloat(third, "ScaleY", 1f, 1.3f, 1f);
            scaleSet = new AnimatorSet();
            scaleSet.play(v3ScaleX).with(v3ScaleY);
            scaleSet.setDuration(500);
            scaleSet.start();

            ObjectAnimator v2Translate = ObjectAnimator.ofFloat(second, "alpha", second.getAlpha(), 0);
            ObjectAnimator v2ScaleX = ObjectAnimator.ofFloat(second, "ScaleX", 1f, 0);
            ObjectAnimator v2ScaleY = ObjectAnimator.ofFloat(second, "ScaleY", 1f, 0);

            ObjectAnimator v1Translate = ObjectAnimator.ofFloat(first, "alpha", first.getAlpha(), 0);
            ObjectAnimator v1ScaleX = ObjectAnimator.ofFloat(first, "ScaleX", 1f, 0);
            ObjectAnimator v1ScaleY = ObjectAnimator.ofFloat(first, "ScaleY", 1f, 0);

            // The other two fade and shrink to nothing over 700 ms, starting when the pulse ends
            // at 500 ms, so the whole stop takes 1200 ms before the callback.
            shiftSet = new AnimatorSet();
            shiftSet
                    .play(v2Translate)
                    .with(v2ScaleX)
                    .with(v2ScaleY)
                    .with(v1Translate)
                    .with(v1ScaleX)
                    .with(v1ScaleY)
            ;
            shiftSet.setDuration(700);
            shiftSet.setStartDelay(500);
            shiftSet.start();
            // The listener is attached after start but still gets the end event, because the set
            // is still in its 500 ms start delay.
            shiftSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    running = false;
                    if (selectCallback != null) {
                        selectCallback.onSelected();
                    }
                }
            });
            return;
        }

        // Normal step timeline: the front avatar fades and shrinks from 0 to 700 ms and is then
        // removed. The middle one slides to 0 from 350 to 850 ms, the back one slides to
        // smallOffset from 600 to 1100 ms, and the new avatar fades in at the back from 750 to
        // 1250 ms.
        ObjectAnimator v3Translate = ObjectAnimator.ofFloat(third, "alpha", 1f, 0);
        ObjectAnimator v3ScaleX = ObjectAnimator.ofFloat(third, "ScaleX", 1f, 0);
        ObjectAnimator v3ScaleY = ObjectAnimator.ofFloat(third, "ScaleY", 1f, 0);
        removeSet = new AnimatorSet();
        removeSet.play(v3Translate).with(v3ScaleX).with(v3ScaleY);
        removeSet.setDuration(700);
        removeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the old front restores three children in back, middle, front order, so
                // the next step again finds the front at index 2.
                rootLayout.removeView(third);
            }
        });
        removeSet.start();

        // Start values come from the current translations, so an avatar left part-way by an
        // earlier step still ends at its slot.
        ObjectAnimator v2Translate = ObjectAnimator.ofFloat(second, "TranslationX", second.getTranslationX(), 0f);
        ObjectAnimator v1Translate = ObjectAnimator.ofFloat(first, "TranslationX", first.getTranslationX(), smallOffset);

        v2Translate.setStartDelay(350);
        v2Translate.setDuration(500);
        v2Translate.setInterpolator(new DecelerateInterpolator());
        v2Translate.start();

        v1Translate.setStartDelay(600);
        v1Translate.setDuration(500);
        v1Translate.setInterpolator(new DecelerateInterpolator());
        v1Translate.start();

        // first, second and third were captured before this insert at index 0 shifts every child
        // up by one. Adding at index 0 also draws the new avatar beneath the others.
        CircleImageView ivNew = new CircleImageView(this.context);
        ivNew.setTranslationX(largeOffset);
        ivNew.setAlpha(0);
        ImageLoader.with(this.context).thumbnail(0.1f)
                .placeholder(R.drawable.default_circle_small)
                .load(newAnchor.getAvatar())
                .into(ivNew);
        ivNew.setTag(newAnchor);
        rootLayout.addView(ivNew, 0, avatarLayoutParams);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ivNew, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivNew, "ScaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivNew, "ScaleY", 0f, 1f);
        fadeInSet = new AnimatorSet();
        fadeInSet.setDuration(500).setStartDelay(750);
        fadeInSet.play(alpha).with(scaleX).with(scaleY);
        fadeInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The loop continues only if nothing cleared running meanwhile; listener is the
                // one passed by scheduleNext.
                if (running) {
                    listener.onAnimationEnd(animator);
                }
            }
        });
        fadeInSet.start();
    }

    /**
     * Listeners are removed before cancel because cancelling an AnimatorSet also delivers
     * onAnimationEnd. That would otherwise remove a view, fire the callback or schedule another
     * step.
     */
    public void resetAnimations() {
        if (scaleSet != null) {
            scaleSet.removeAllListeners();
            scaleSet.cancel();
        }
        if (shiftSet != null) {
            shiftSet.removeAllListeners();
            shiftSet.cancel();
        }
        if (removeSet != null) {
            removeSet.removeAllListeners();
            removeSet.cancel();
        }
        if (fadeInSet != null) {
            fadeInSet.removeAllListeners();
            fadeInSet.cancel();
        }
        running = false;
        // Redraws the first three anchors of the current list, including any inserted by
        // addAnchor, and resets nextIndex to 3.
        showAnchors(anchors);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the context cleared on detach so views can be built again.
        context = getContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While off screen, showAnchors and scheduleNext stop building views.
        context = null;
    }

    /**
     * Called once the chosen anchor is shown: right away in addAnchor when there are fewer than
     * three anchors, or after the highlight in animateRotation.
     */
    interface SelectCallback {
        void onSelected();
    }
}
