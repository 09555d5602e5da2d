/*
 * Adds no behaviour of its own: all three constructors pass straight to AppCompatTextView, so it
 * inflates from layout XML and draws like that view.
 */
package com.quararen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for styled message text (HTML, emotion and image spans).
 */
public class RichText extends AppCompatTextView {

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
