/*
 * Shows a modal reward dialog with the constructor's text, spins a background image once over 30
 * seconds and closes itself when the spin ends, when the confirm button is tapped or, if enabled,
 * when a touch is released outside the content. The constructor loads the enter and exit
 * animations. onCreate inflates the layout, lets an optional HandleViewEvent adjust the root view,
 * fills the text and starts the spin. onStart plays the enter animation on every start.
 * setListener has to be called before the first show, because onCreate reads the hook when it
 * builds the view.
 */
package com.galmeto.base.msg.system;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.base.R;

/**
 * 提示用户操作的Dialog
 */
public class MoneyAnimationDialog extends Dialog {
    /**
     * Content root found in onCreate; it stays null until the dialog is first shown, so the
     * exit-animation listener and the outside-touch check rely on onCreate having run.
     */
    private View mDialogView;

    private AnimationSet mModalInAnim;

    private AnimationSet mModalOutAnim;


    private boolean canceledOnTouchOutside;

    private HandleViewEvent mHandViewEvent;

    private ObjectAnimator animator;

    private String contentStr;

    private Callback mcallback;

    public MoneyAnimationDialog(Context context, boolean canceledOnTouchOutside,String contentStr) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        this.contentStr=contentStr;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);
        // Dismissal is posted to the content view's queue so it runs after the animation callback
        // has returned rather than inside it.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        MoneyAnimationDialog.this.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private boolean inRangeOfView(View view, MotionEvent ev) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    private boolean inRangeOfView2(View view, MotionEvent event) {
        Rect outLocation = new Rect();
        view.getHitRect(outLocation);
        // Bounds are inclusive and come from getHitRect, in the parent's coordinates; with left 40
        // and right 680, a release at x 20 counts as outside.
        if (event.getX() >= outLocation.left && event.getX() <= outLocation.right &&
                event.getY() >= outLocation.top && event.getY() <= outLocation.bottom) {
            return true;
        } else {
            return false;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_money_animation);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (mHandViewEvent != null) {
            mHandViewEvent.handleView(mDialogView);
        }
        ImageView ivSignBg = mDialogView.findViewById(R.id.iv_sign_success_bg);
        final TextView tv_tips=mDialogView.findViewById(R.id.tv_sign_tips);
        final Button sign_success_confirm=mDialogView.findViewById(R.id.sign_success_confirm);

        tv_tips.setText(contentStr);
        startAnim(ivSignBg);
        sign_success_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // end() jumps the spin to its last frame and fires the end listener, which itself
                // also calls dismiss.
                stopAnim();
                dismiss();
            }
        });

    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the release of a gesture is checked, so a drag that starts inside and ends outside
        // also closes the dialog; every touch is consumed by returning true.
        if (canceledOnTouchOutside && ev.getAction() == MotionEvent.ACTION_UP) {
            if (!inRangeOfView2(mDialogView, ev)) {
                this.dismiss();
            }
        }

        return true;
    }

    public interface Callback {
        void onOK();

        void onCancel();
    }

    public interface HandleViewEvent {
        void handleView(View rootView);
    }


    public void setListener(HandleViewEvent event) {
        mHandViewEvent = event;
    }



    public void startAnim(ImageView img) {


        // The animator is built once and reused until stopAnim clears it, so the image passed to
        // later calls is ignored while one exists.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f);

        }

        // 30000 ms with a linear interpolator and no repeats gives one full turn at 12 degrees per
        // second.
        animator.setDuration(30000);

        //设置动画运动的插值器
        animator.setInterpolator(new LinearInterpolator());

        //动画播放次数 = -1代表一直播放，1代表播放一次 ,2代表播放2次
        animator.setRepeatCount(0);

        // When the single turn finishes the dialog closes, so it dismisses itself after about 30
        // seconds without user action.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        });
        animator.start();

    }

    public void stopAnim() {
        if (animator != null) {
            animator.end();
            // Clearing the reference lets the next startAnim build a fresh animator.
            animator = null;
        }


    }
}
