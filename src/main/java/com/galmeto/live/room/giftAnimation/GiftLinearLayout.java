/*
 * Shows a number as one ImageView per decimal digit, taking each drawable from DIGITS by the
 * digit's value. Every setNumber also runs a 200 ms scale from 1.3 back to 1. reset cancels that
 * animation, restores scale 1 and clears the row.
 */
package com.galmeto.live.room.giftAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.live.R;

/**
 * The combo count of a gift banner, drawn as a row of digit pictures; each new count replaces the
 * row and gives it a short pop.
 */
public class GiftLinearLayout extends LinearLayout {
    private static final int[] DIGITS = {
            R.drawable.shuzi0, R.drawable.shuzi1, R.drawable.shuzi2, R.drawable.shuzi3, R.drawable.shuzi4,
            R.drawable.shuzi5, R.drawable.shuzi6, R.drawable.shuzi7, R.drawable.shuzi8, R.drawable.shuzi9
    };
    private int number;

    public GiftLinearLayout(Context context) {
        this(context, null);
    }

    public GiftLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setNumber(int number) {
        this.number = number;
        removeAllViews();
        String text = String.valueOf(number);
        for (int i = 0; i < text.length(); i++) {
            ImageView digit = new ImageView(getContext());
            // The char minus '0' gives the index. For 25, '2' maps to DIGITS[2] and '5' to
            // DIGITS[5].
            digit.setImageResource(DIGITS[text.charAt(i) - '0']);
            addView(digit);
        }
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public void reset() {
        // Cancelling first keeps a running pop from changing the scale again after it has been
        // restored.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        number = 0;
        removeAllViews();
    }

    public void destroy() {
        reset();
    }
}
