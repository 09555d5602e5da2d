/*
 * Draws its text by hand as a marquee that slides from the right edge to the left and starts over
 * once the text has fully passed the left edge. onMeasure copies the TextView's color and size
 * into the paint and measures the text. onDraw draws at the current offset, advances it by speed
 * and calls invalidate to request the next frame. setSpeed picks the step size and restarts the
 * scroll.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarQueeTextView extends AppCompatTextView {

    /**
     * Distance in pixels the text has moved left from the right edge; the draw x is the measured
     * width minus this value.
     */
    private float offset = 0;
    private String text;
    private int textColor;
    private float textSize;
    private float speed = 0.5f;
    private Rect textBounds;
    private Paint paint;

    public static final int SPEED_SLOW=0;
    public static final int SPEED_NORMAL=1;
    public static final int SPEED_FAST=2;

    public MarQueeTextView(Context context) {
        super(context);
        textBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置不换行
        this.setSingleLine(true);
    }

    public MarQueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置不换行
        this.setSingleLine(true);
    }

    /**
     * Levels 0 and 1 give 0.5 and 1.0 pixels per frame, and any other value gives 1.5. The offset
     * is reset to the text width, so the scroll restarts with the text already fully inside the
     * right edge.
     */
    public void setSpeed(int speed_level) {
        this.offset = textBounds.width();
        if (speed_level==SPEED_SLOW){
            speed=0.5f;
        }else if(speed_level==SPEED_NORMAL){
            speed=1.0f;
        }else speed=1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this drawText output appears. Text that changed
        // since the last draw is measured again so the reset point stays correct.
        String current = this.getText().toString();
        if (!current.equals(text)) {
            text = current;
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }
        // 指定起始位置
        float startX = getMeasuredWidth() - offset;
        // The vertical position centers the text; getMeasuredHeight() / 2 is integer division, so
        // an odd height rounds down.
        float startY = getMeasuredHeight() / 2 + (paint.descent() - paint.ascent()) / 2;

        // 开始绘制文本
        canvas.drawText(text, startX, startY, paint);

        // 更新起始位置
        offset += speed;

        // 重新开始动画
        if (offset >= getMeasuredWidth() + textBounds.width()) {
            // The offset resets once it reaches the width plus the text width, when the text's
            // right end has passed x = 0. Example: a width of 300, a text width of 100 and a speed
            // of 1 give a 400-frame loop.
            offset = 0;
        }

        // Requests another draw right away, so the text moves by speed on every frame.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onDraw uses paint, whose color and size are only set here, so a measure pass must happen
        // before drawing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取要滚动的文本内容
        text = this.getText().toString();
        // 获取文本的颜色
        textColor = this.getCurrentTextColor();
        // 获取文本的大小（以像素为单位）
        textSize = this.getTextSize();

        // 设置画笔的颜色和文字大小
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        // 获取文本的外框
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }
}
