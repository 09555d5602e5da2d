/*
 * A RelativeLayout that shows a first-recharge icon and, when given a URL, makes it clickable and
 * animates it. A click builds a WebTransportModel marked as a main-page-icon recharge and routes
 * to "/web/web" through ARouter and PRouter. The animation is a Runnable posted on the image view:
 * it waits 10 seconds, flips through 20 frames at 50ms each, then rests 10 seconds and repeats
 * until stopAnimation removes it. The runnable casts the stored context to Activity, so the view
 * must be inflated with an Activity context.
 */
package com.galmeto.live.room.ViewerActivity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.prouter.PRouter;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.live.R;

public class FirstChargeView extends RelativeLayout {
    private ImageView imageView;
    /**
     * The next frame to show. It is advanced by the runnable and reset to 0 by showCharge and
     * stopAnimation, all on the main thread through the view's message queue.
     */
    private int frameIndex;
    AnimationRunnable animationRunnable = new AnimationRunnable();
    Context context;
    /**
     * Holds 21 entries, and the final entry repeats sc_01.
     */
    int[] frameResIds = new int[]{
            R.drawable.sc_01,
            R.drawable.sc_02,
            R.drawable.sc_03,
            R.drawable.sc_04,
            R.drawable.sc_05,
            R.drawable.sc_06,
            R.drawable.sc_07,
            R.drawable.sc_08,
            R.drawable.sc_09,
            R.drawable.sc_10,
            R.drawable.sc_11,
            R.drawable.sc_12,
            R.drawable.sc_13,
            R.drawable.sc_14,
            R.drawable.sc_15,
            R.drawable.sc_16,
            R.drawable.sc_17,
            R.drawable.sc_18,
            R.drawable.sc_19,
            R.drawable.sc_20,
            R.drawable.sc_01,
    };

    public FirstChargeView(Context context) {
        super(context);
        initView(context);
    }

    public FirstChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FirstChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates fragment_chest into this layout and keeps the icon view that every other method
     * uses.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_chest, this);
        imageView = findViewById(R.id.ivCharge);
    }




    private void openCharge(String url, String auid, View v)
    {


        WebTransportModel webTransportModel = new WebTransportModel();
        webTransportModel.url = url;
        // The page title shown for the recharge page.
        webTransportModel.title = "首充";
        webTransportModel.auid = auid;
        webTransportModel.isRecharge = true;
        webTransportModel.rechargeType = RechargeType.MainPageIcon;
        Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel);
        PRouter.navigate(context, postcard);
    }

    public void showCharge(String url,String auid) {
        // An empty or null URL hides the icon and starts no animation.
        if (TextUtils.isEmpty(url)) {
            this.imageView.setVisibility(GONE);
        } else {
            this.imageView.setVisibility(VISIBLE);
            this.imageView.setOnClickListener((v)->{
                openCharge(url,auid,v);
            });
            this.imageView.setImageResource(R.drawable.sc_01);
            frameIndex = 0;
            // The first frame flip happens 10 seconds after the icon is shown, not immediately.
            this.imageView.postDelayed(animationRunnable, 10000);
        }
    }


    /**
     * Resets to frame 0 and cancels any pending post of the runnable, so nothing keeps the loop
     * going afterward.
     */
    public void stopAnimation() {
        frameIndex = 0;
        this.imageView.removeCallbacks(animationRunnable);
    }

    class AnimationRunnable implements Runnable {

        @Override
        public void run() {
            if (frameResIds == null) {
                return;
            }
            // Without a context the loop ends here and is not reposted.
            if (context == null) {
                return;
            }
            // While the Activity is destroyed the frame is not set, but the index check and the
            // next post below still run.
            if (!((Activity) context).isDestroyed()) {
                imageView.setImageResource(frameResIds[frameIndex++]);
            }
            // the last frame repeats the first one; after it, rest 10s before looping again
            if (frameIndex == (frameResIds.length - 1)) {
                // After sc_20 is shown, frameIndex is 20, which equals length - 1. stopAnimation
                // resets the index to 0 and clears pending posts so that only the single 10-second
                // post below stays queued.
                stopAnimation();
                imageView.postDelayed(this, 10000);
            } else {
                // 50ms per frame, so the 20 frames take about one second.
                imageView.postDelayed(this, 50);
            }
        }
    }
}
