// Stand-in for the SVGA player library's SVGAImageView (not served here): an ImageView that "plays" its
// SVGADrawable. Nothing is rendered; a started animation ends at once on the main thread: with a set
// number of loops it finishes (onFinished), endless (loops 0) it reports one loop (onRepeat) and runs
// until stopped. Stopping a running animation finishes it (onFinished); clearing removes the drawable.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        animating = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!animating) return;
                if (loops > 0) {
                    stopAnimation(clearsAfterStop);
                } else if (callback != null) {
                    callback.onRepeat();
                }
            }
        });
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        if (clear) setImageDrawable(null);
        if (!animating) return;
        animating = false;
        if (callback != null) callback.onFinished();
    }
}
