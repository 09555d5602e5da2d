/*
 * Frame layout that sets its measured size to a square by default or, when isSqare is false, to a
 * rectangle 1.3 times as tall as it is wide.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SqareFrameLayout : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // 是否是正方形
    var isSqare: Boolean = true

    fun isSqareView(isSqare: Boolean) {
        this.isSqare = isSqare
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var wSize: Int = 0;
        // A spec equal to 0 is UNSPECIFIED with size 0, so the larger size is taken to follow the
        // other side; otherwise the smaller. E.g. width 200 and height 400 give 200 by 200, or 200
        // by 260 when not square.
        if (widthMeasureSpec == 0 || heightMeasureSpec == 0) {
            wSize = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        } else {
            wSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        }
        if (isSqare) {
            setMeasuredDimension(wSize, wSize);
        } else {
            setMeasuredDimension(wSize, (wSize * 1.3).toInt());
        }
    }
}
