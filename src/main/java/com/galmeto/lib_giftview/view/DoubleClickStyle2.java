package com.galmeto.lib_giftview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galmeto.lib_giftview.callback.DoubleClickListener;

/**
 * The repeat-send button left on screen after the gift panel was hidden during a combo: it shows
 * the gift's picture and count beside the countdown and works like DoubleClickStyle1.
 */
public class DoubleClickStyle2 extends DoubleClickStyle1 {
    private final ImageView giftImage;

    public DoubleClickStyle2(Context context) {
        this(context, null);
    }

    public DoubleClickStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftImage = new ImageView(context);
        LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_START);
        addView(giftImage, lp);
    }

    public void show(String img, int count, DoubleClickListener listener) {
        Glide.with(this).load(img).into(giftImage);
        giftImage.setContentDescription("x" + count);
        show(listener);
    }
}
