/*
 * Draws a stroked wave line filled with a horizontal two-color gradient and can scroll it
 * sideways. startAnimation runs a repeating 2 s linear animator from 0 to the screen width; each
 * update stores waveOffset and invalidates, and onDraw rebuilds the path shifted by that offset.
 * onMeasure recreates the gradient to span the measured width. The animator repeats without end,
 * so stopAnimation must be called to halt it.
 */
package com.quararen.peiliao.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.quararen.peiliao.R;
import com.quararen.ut.ViewUtil;

public class WaveView extends View {
    private Paint paint;
    private int startColor;
    private int endColor;
    private int measuredWidth;
    private int measuredHeight;
    private int waveHeight;
    private LinearGradient gradient;
    private int waveOffset;
    private int phase;
    private ValueAnimator animator;
    private int screenWidth;

    public void startAnimation() {
        // The range equals one wave period, so jumping from screenWidth back to 0 on repeat shows
        // the same shape and the scroll looks continuous.
        animator = ValueAnimator.ofInt(0,screenWidth);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveOffset = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();

    }

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas);
    }


    private int defaultColor = 0xaa3bb6e7;

    /**
     * Attributes not set fall back to the colors given here and a 25 dp wave height.
     */
    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveView,defStyleAttr,0);
        startColor = array.getColor(R.styleable.WaveView_start_color, Color.parseColor("#d653c6"));
        endColor = array.getColor(R.styleable.WaveView_end_color,Color.parseColor("#ff9484"));
        waveHeight = array.getDimensionPixelSize(R.styleable.WaveView_wave_height, ViewUtil.dp2px(25f));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStyle(Paint.Style.STROKE);
        // Read once at construction, so it does not change if the display width changes later.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * An animator that exists but is not running is kept, not cleared; otherwise end() moves it to
     * its final value and dropping it makes the next startAnimation build a new one.
     */
    public void stopAnimation(){
        if(animator != null && animator.isRunning()){
            animator.end();
            animator = null;
        }
    }

    /**
     * EXACTLY takes the spec size, AT_MOST the smaller of the default and the spec, and
     * UNSPECIFIED the default; e.g. AT_MOST 200 with default 300 gives 200.
     */
    public static int measureSize(int measureSpec,int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = defaultSize;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize,size);
        }
        return result;
    }

    /**
     * Same rules as measureSize with 300 as the fixed default.
     */
    private int measureCappedSize(int measureSpec){
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = 300;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(300,size);
        }
        return result;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureSize(widthMeasureSpec,screenWidth);
        measuredHeight = measureSize(heightMeasureSpec,300);
        int[] colors = {startColor,endColor};
        // REPEAT tiles the gradient past the measured width, so parts of the path drawn outside 0
        // to measuredWidth still get colour.
        gradient = new LinearGradient(0f,0f,measuredWidth,0f,colors,null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
    }

    private void drawWave(Canvas canvas){
        Path path = new Path();
        path.reset();
        // Starting one period left of the view and shifting by waveOffset leaves the visible area
        // covered for every offset from 0 to screenWidth.
        int x = -screenWidth;
        path.moveTo(x + waveOffset, measuredHeight / 2);
        // Each pass adds one full period: a crest and a trough, each half the screen width long.
        // With a width of 1080 the passes start at -1080, 0 and 1080, so three periods span -1080
        // to 2160 before the offset.
        while (x < getWidth() + screenWidth) {
            // The control point sits waveHeight - 2 px above the line, so the curve's peak rises
            // half that, e.g. 34 px for a waveHeight of 70.
            path.rQuadTo(screenWidth / 4, -waveHeight + 2, screenWidth / 2, 0);
            path.rQuadTo(screenWidth / 4, +waveHeight - 2, screenWidth / 2, 0);
            x += screenWidth;
        }
        canvas.drawPath(path, paint);
    }
}
