package com.quararen.widget.util;

import android.view.animation.Interpolator;

/**
 * Starts fast, slows to a halt in the middle and speeds up again to the end.
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = input - 0.5f;
        return 4 * t * t * t + 0.5f;
    }
}
