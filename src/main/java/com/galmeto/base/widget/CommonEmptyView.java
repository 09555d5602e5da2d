/*
 * Builds its content in code: a centred vertical box holding an image and a tip line, which start
 * with the no-data picture and the base empty tip. setErrorType picks the picture and the
 * visibility from the IEmptyView type constants, while the setEmptyTips overloads change only the
 * text. Visibility changes only through setErrorType.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.R;

/**
 * Empty state of a list: a picture and a tip; the no-network state shows its own picture.
 */
public class CommonEmptyView extends FrameLayout implements IEmptyView {

    private final ImageView emptyImage;
    private final TextView tipsText;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        emptyImage.setImageResource(R.drawable.pic_empty_data);
        tipsText = new TextView(context);
        tipsText.setGravity(Gravity.CENTER);
        tipsText.setText(R.string.base_empty_tips);
        box.addView(emptyImage);
        box.addView(tipsText);
        // WRAP_CONTENT with CENTER gravity keeps the box in the middle of whatever space the
        // parent gives.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setEmptyTips(String tips) {
        tipsText.setText(tips);
    }

    public void setEmptyTips(int resId) {
        tipsText.setText(resId);
    }

    @Override
    public void setErrorType(int type) {
        // The two visible types only swap the picture, so a tip set earlier stays. TYPE_HIDE keeps
        // the current picture, and any other value changes nothing.
        switch (type) {
            case TYPE_NO_NETWORK:
                setVisibility(VISIBLE);
                emptyImage.setImageResource(R.drawable.pic_empty_network);
                break;
            case TYPE_NO_DATA:
                setVisibility(VISIBLE);
                emptyImage.setImageResource(R.drawable.pic_empty_data);
                break;
            case TYPE_HIDE:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
