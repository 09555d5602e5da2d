/*
 * Image view that replaces its measured size with a square by default, or with a height 1.3 times
 * the width when isSqare is false.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SquareImageView : ImageView {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // 是否是正方形
    var isSqare: Boolean = true

    fun isSqareView(isSqare: Boolean) {
        this.isSqare = isSqare
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The side is the smaller spec size regardless of mode; e.g. 240 wide and 600 tall gives
        // 240 by 240, or 240 by 312 when not square, with the branch below setting the final size.
        val wSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(wSize, wSize);
        if (isSqare) {
            setMeasuredDimension(wSize, wSize);
        } else {
            setMeasuredDimension(wSize, (wSize * 1.3).toInt());
        }
    }
}
