package com.galmeto.lib_giftview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.lib_giftview.callback.DoubleClickListener;

/**
 * The repeat-send button shown in place of the send button after a gift went out: each tap asks
 * the listener to send again and restarts the countdown; when the countdown runs out the button
 * hides and the listener hears the end of the combo.
 */
public class DoubleClickStyle1 extends RelativeLayout {
    static final int SECONDS = 5;

    protected final TextView countView;
    private DoubleClickListener listener;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                setVisibility(GONE);
                if (listener != null) listener.onDoubleClickEnd(DoubleClickStyle1.this);
            } else {
                countView.setText(String.valueOf(left));
                postDelayed(this, 1000);
            }
        }
    };

    public DoubleClickStyle1(Context context) {
        this(context, null);
    }

    public DoubleClickStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(countView, lp);
        setVisibility(GONE);
        setOnClickListener(v -> {
            restart();
            if (listener != null) listener.onDoubleClickStart(this);
        });
    }

    public void show(DoubleClickListener listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
        restart();
    }

    void restart() {
        removeCallbacks(tick);
        left = SECONDS;
        countView.setText(String.valueOf(left));
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
