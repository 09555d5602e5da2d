/*
 * Card view whose measured size is replaced with a square by default, or with a height 1.3 times
 * the width when isSqare is false.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet

import androidx.cardview.widget.CardView

/**
 * Description: 正方形的Layout
 */
class SquareCardView : CardView {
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
        // The side is the smaller of the two spec sizes with no check of their modes, so a height
        // spec of size 0 makes both sides 0; 300 by 500 gives 300 by 390 when not square.
        val wSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        if (isSqare) {
            setMeasuredDimension(wSize, wSize);
        } else {
            setMeasuredDimension(wSize, (wSize * 1.3).toInt());
        }
    }
}
