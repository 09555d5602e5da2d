/*
 * Shows one round avatar image with an overlay icon that can be animated in. All three
 * constructors inflate the same layout and look up both child views, so setBean and
 * playEnterAnimation work once construction is done. setBean stores the PKAvatarBean and loads its
 * avatar into the circle image. playEnterAnimation shrinks the icon from triple size while fading
 * it in, then notifies an optional Callback.
 */
package com.galmeto.live.room.pk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quararen.imageloader.ImageLoader;
import com.quararen.ut.anim.SimpleAnimatorListener;
import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.live.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarView extends RelativeLayout {

    Context context;
    CircleImageView avatarImage;
    ImageView mvpIcon;

    /**
     * Last bean given to setBean; null until then, and returned as is by getBean, which
     * PKAvatarView uses for its click reports.
     */
    PKAvatarBean bean;

    public PKAvatarBean getBean() {
        return bean;
    }

    public void setBean(PKAvatarBean bean) {
        this.bean = bean;
        // Loads a 10% thumbnail first, shows the small default circle while loading and a seat
        // image on failure; a null bean throws here because getAvatar is called on it.
        ImageLoader.with(context).load(bean.getAvatar())
                .thumbnail(0.1f)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.pk_btn_audience_seat_n)
                .into(avatarImage);
    }

    public AvatarView(Context context) {
        super(context);
        initView(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Kept so setBean can start image loads with this view's context.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.avatar_view, this);
        avatarImage = findViewById(R.id.civAvatar);
        mvpIcon = findViewById(R.id.ivMvpIcon);
    }


    public void playEnterAnimation(Callback callback){
       // Scale runs from 3 to 1 on both axes, so the icon starts at triple size and settles to
       // normal over the same span as the fade.
       ObjectAnimator animatorX = ObjectAnimator.ofFloat(mvpIcon, "scaleX", 3, 1);
       ObjectAnimator animatorY = ObjectAnimator.ofFloat(mvpIcon, "scaleY", 3, 1);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animatorX.setInterpolator(interpolator);
        animatorY.setInterpolator(interpolator);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mvpIcon, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX,animatorY,objectAnimator);
        // 300 * 2 gives 600 ms, applied to all three animators in the set.
        set.setDuration(300* 2);
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is optional; a null one just skips the notification.
                if (callback != null) {
                    callback.onAnimationDone();
                }
                // Forces the icon visible and fully opaque after the set ends; AnimatorSet also
                // calls onAnimationEnd on cancel, so the icon is left in its final state either
                // way.
                mvpIcon.setVisibility(VISIBLE);
                mvpIcon.setAlpha(1);


            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                // Makes the icon visible so the fade up from alpha 0 can be seen; Android invokes
                // this two-argument overload only from API 26 on.
                mvpIcon.setVisibility(VISIBLE);
            }


        });
        set.start();

    }


    /**
     * Package-private hook notified when the enter animation ends, before the icon's final
     * visibility and alpha are set.
     */
    interface Callback{
        void onAnimationDone();

    }
}
