/*
 * Bursts a random number of coin images from a start point and flies each along a random cubic
 * Bezier curve, fading it and removing it from this layout when done. playCoins creates the coins,
 * and createCoinAnimator builds one ValueAnimator per coin. Each animator pairs a BezierEvaluator
 * with a BezierListener that moves the view, and an AnimatorSet starts them all together.
 * activePoints records each burst's start point until its set ends or is cancelled. The random
 * end-side control point depends on the view's measured size, so the view must be measured before
 * playing.
 */
package com.galmeto.live.room.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Gif500CoinView extends RelativeLayout {
    /**
     * With these defaults a burst has 40 to 99 coins, from (int)(40 + 60 * r) for r in [0, 1).
     */
    public static final int DEFAULT_MIN_COUNT = 40;
    public static final int DEFAULT_COUNT_RANGE = 60;
    public static final int DEFAULT_FLY_HEIGHT = 350;
    public int minCoinCount = DEFAULT_MIN_COUNT;
    public int coinCountRange = DEFAULT_COUNT_RANGE;
    public int coinFlyHeight = DEFAULT_FLY_HEIGHT;
    /**
     * Start points of bursts still running; entries leave in the set's end or cancel callback.
     */
    private List<PointF> activePoints = new ArrayList<>();


    public Gif500CoinView(Context context) {
        super(context);
    }

    public Gif500CoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gif500CoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 贝塞尔动画
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {

        /**
         * The two inner control points; the curve's start and end come from the animator's own
         * values.
         */
        private PointF startControl, endControl;

        public BezierEvaluator(PointF startControl, final PointF endControl) {
            this.startControl = startControl;
            this.endControl = endControl;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {

            float oneMinusT = 1f - t;
            // Standard cubic Bezier with weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3. At t =
            // 0.5 these are 0.125, 0.375, 0.375 and 0.125, so the midpoint leans on the control
            // points.
            PointF point = new PointF();
            // 如果不使用 Math.pow 函数，其效率更高。本例中直接乘开了。
            point.x = oneMinusT * oneMinusT * oneMinusT * (startValue.x) + 3
                    * oneMinusT * oneMinusT * t * (startControl.x) + 3 * oneMinusT * t
                    * t * (endControl.x) + t * t * t * (endValue.x);
            point.y = oneMinusT * oneMinusT * oneMinusT * (startValue.y) + 3
                    * oneMinusT * oneMinusT * t * (startControl.y) + 3 * oneMinusT * t
                    * t * (endControl.y) + t * t * t * (endValue.y);
            return point;
        }
    }

    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View targetView;

        public BezierListener(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The evaluator creates a new PointF for every frame.
            PointF pf = (PointF) animation.getAnimatedValue();

            targetView.setX(pf.x);
            targetView.setY(pf.y);
            // Alpha is 1.5 minus the fraction: it stays at or above 1 until halfway, then drops to
            // 0.5 at the end, just before the view is removed.
            targetView.setAlpha(1.5f - animation.getAnimatedFraction());
        }
    }

    public boolean isPointBlocked(PointF pf) {
        // Always false, and nothing in this class calls it.
        return false;
    }

    private ValueAnimator createCoinAnimator(final View targetView,
                                             final PointF start, PointF end) {
        // The first random point becomes startControl and the second becomes endControl.
        BezierEvaluator evaluator = new BezierEvaluator(randomControlPoint(start, end), randomEndPoint(start, end));
        // The curve starts from the view's current position, which playCoins sets to the start
        // point just before this call.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, new PointF(targetView.getX(), targetView.getY()), end);
        BezierListener bezierListener = new BezierListener(targetView);
        valueAnimator.addUpdateListener(bezierListener);
        valueAnimator.setTarget(targetView);
        // Each coin takes 1000 to 1800 ms after a 0 to 300 ms delay, so the coins scatter rather
        // than move in lockstep.
        valueAnimator.setDuration((long) (1000 + 800 * Math.random()));
        valueAnimator.setStartDelay((long) (300 * Math.random()));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both hide and detach the coin, so no coin view stays in the
                // layout after its animation stops.
                targetView.setVisibility(View.GONE);
                if (targetView.getParent() != null) {
                    ((ViewGroup) targetView.getParent()).removeView(targetView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                targetView.setVisibility(View.GONE);
                if (targetView.getParent() != null) {
                    ((ViewGroup) targetView.getParent()).removeView(targetView);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return valueAnimator;
    }

    private PointF randomControlPoint(PointF start, PointF end) {
        PointF point = new PointF();
        // x falls between 0 and end.x, and y is random * start.y minus up to 400, so this point
        // usually lies above the start and can be off the top. Example: a start.y of 800 gives a y
        // between -400 and 600.
        point.x = (float) (end.x * Math.random());
        point.y = (float) ((Math.random() * start.y - 200) - (200 * Math.random()));
        return point;
    }

    private PointF randomEndPoint(PointF start, PointF end) {
        PointF point = new PointF();
        // x falls between end.x and the measured width, and y between start.y and the measured
        // height.
        point.x = (float) (Math.random() * (getMeasuredWidth() - end.x) + end.x);
        point.y = (float) (Math.random() * (getMeasuredHeight() - start.y) + start.y);
        return point;
    }

    public void playCoins(final PointF start, PointF end, Animator.AnimatorListener listener) {
        this.activePoints.add(start);

        // Integer truncation keeps the count below minCoinCount + coinCountRange.
        final int count = (int) (minCoinCount + coinCountRange * Math.random());
        AnimatorSet coinAnimatorSet = new AnimatorSet();
        Collection<Animator> animators = new ArrayList<>();
        Math.random();
        for (int i = 0; i < count; i++) {
            int startY = (int) start.y;
            int startX = (int) start.x;
            ImageView coinImg = new ImageView(getContext());

            coinImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_gold_reword));

            // Each coin is added to this layout and then placed at the start point, truncated to
            // whole pixels.
            addView(coinImg);
            coinImg.setX(startX);
            coinImg.setY(startY);
            animators.add(createCoinAnimator(coinImg, start, end));
        }
        // The caller's listener is added before the one that clears activePoints.
        if (listener != null) {
            coinAnimatorSet.addListener(listener);
        }
        coinAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Iterator<PointF> iterator = activePoints.iterator();
                while (iterator.hasNext()) {
                    PointF next = iterator.next();
                    // Entries match on x only, so every recorded point sharing start.x is removed,
                    // not just this burst's.
                    if (next.x == start.x) {
                        iterator.remove();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Iterator<PointF> iterator = activePoints.iterator();
                while (iterator.hasNext()) {
                    PointF next = iterator.next();
                    if (next.x == start.x) {
                        iterator.remove();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // All coin animators start together, and each then applies its own start delay.
        coinAnimatorSet.playTogether(animators);
        coinAnimatorSet.start();
    }
}
