/*
 * Builds the horizontal scroll animation that the channel views share. Its duration grows with
 * distance, so items move at one fixed speed.
 */
package com.galmeto.danmaku;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.quararen.ut.ScreenUtil;

public class AnimationHelper {

    public static Animation createScrollAnimation(Context ctx, int left, int right) {
        TranslateAnimation animation = new TranslateAnimation(left, right, 0, 0);
        // A distance of 1380 on a 1080-wide screen gives 1380/1080*6000, about 7666 ms.
        animation.setDuration((long) ((Math.abs(right - left) * 1f / ScreenUtil.getScreenSize()[0]) * 6000f));
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        return animation;
    }
}
