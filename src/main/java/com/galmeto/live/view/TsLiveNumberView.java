/*
 * Shows one digit by stacking ten digit images in a vertical LinearLayout that is itself only one
 * image tall, then scrolling its content so the wanted image sits in view. A Scroller holds the
 * animation and computeScroll applies it frame by frame. Number requests go through a Handler that
 * postpones a new number while an animation is still running, and a message of -1 resets to the
 * top. The scroller's final position is the shared state: every new animation starts from it, so
 * both snapTo and animateTo shape later scrolls.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quararen.logger.LogUtil;
import com.galmeto.live.R;

public class TsLiveNumberView extends LinearLayout {
    private static final String TAG = "Scroller";

    public static final int SCROLL_DURATION = 500;
    private Scroller scroller;
    int           itemHeight;
    Context       context;
    /**
     * Created with the view, so it runs on the looper of the thread that builds the view; each
     * message's what is either a digit or -1 for reset.
     */
    MyHandler     handler = new MyHandler();

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                snapTo(0, 0);
            } else if (!scroller.isFinished() && isShown()) {
                // A reset queued after this number wins, so the number is dropped and the reset kept.
                if (hasMessages(-1)) return;
                // still scrolling: retry this number later
                removeCallbacksAndMessages(null);
                Log.d("handleMessage-->", msg.what + "");
                // The earlier pending numbers were just cleared, so only this newest number is
                // retried, after 100 ms; when the view is not shown it scrolls at once instead.
                sendEmptyMessageDelayed(msg.what, 100);
            } else {
                // The scroll offset is digit times itemHeight, so only 0 to 9 land on an image: at
                // density 2, itemHeight is 40 px and 7 targets y 280.
                animateTo(0, msg.what * itemHeight, SCROLL_DURATION);
            }
        }
    }

    private int[] digitImages = new int[]{
            R.mipmap.ts0,
            R.mipmap.ts1,
            R.mipmap.ts2,
            R.mipmap.ts3,
            R.mipmap.ts4,
            R.mipmap.ts5,
            R.mipmap.ts6,
            R.mipmap.ts7,
            R.mipmap.ts8,
            R.mipmap.ts9,
    };

    public TsLiveNumberView(Context context) {
        super(context);
        init(context, 0);
    }

    public TsLiveNumberView(Context context, int number) {
        super(context);
        init(context, number);
    }

    public TsLiveNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, 0);
    }

    public static int dpToPx(Context ctx, float dp) {
        try {
            if (ctx == null || ctx.getResources() == null)
                return 0;
            final float scale = ctx.getResources().getDisplayMetrics().density;
            // Adds 0.5 to round to nearest: 20 dp at density 1.5 gives 30.5, cast to 30. A null
            // context or any error yields 0, which would make itemHeight 0.
            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void init(Context context, int number) {
        this.context = context;
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        itemHeight = dpToPx(context, 20);

        setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < digitImages.length; i++) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dpToPx(context, 16), dpToPx(context, 20));
            ImageView iv = new ImageView(context);
            iv.setImageResource(digitImages[i]);
            iv.setLayoutParams(lp);
            addView(iv);
        }

        // Sizes the view to one 16 by 20 dp cell, so only one of the ten stacked images shows at a
        // time.
        setLayoutParams(new ViewGroup.LayoutParams(dpToPx(context, 16), dpToPx(context, 20)));

        // init number
        if (number != 0) {
            animateTo(0, number * itemHeight, 10);
        }
    }


    private void snapTo(int x, int y) {
        scroller.setFinalX(x);
        scroller.setFinalY(y);
        invalidate();
    }

    private void animateScrollBy(int dx, int dy, int duration) {

        // Starts from the last final position, not the current one, so an unfinished animation is
        // replaced by one measured from its target.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, duration);

        invalidate();
    }

    private void animateTo(int toX, int toY, int duration) {
        setVisibility(View.VISIBLE);
        // Turns the absolute target into a delta from the last final position: going from 3 to 7
        // with itemHeight 40 gives dy = 280 - 120 = 160.
        animateScrollBy(toX - scroller.getFinalX(), toY - scroller.getFinalY(), duration);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            scrollTo(x, y);

            // Asks for another frame until the scroller reports it is done.
            postInvalidate();
        }
        super.computeScroll();
    }


    public void destroy() {
        LogUtil.info("destroy GiftNumberView2");
        handler.removeCallbacksAndMessages(null);
    }

    public void stopScroll() {
        scroller.forceFinished(true);
    }

    public void reset() {
        handler.sendEmptyMessage(-1);
    }

    public void showNumber(int showNumber) {
        setVisibility(View.VISIBLE);
        snapTo(0, showNumber * itemHeight);
    }

    public void scrollToNumber(int number) {
        handler.sendEmptyMessage(number);
    }


}
