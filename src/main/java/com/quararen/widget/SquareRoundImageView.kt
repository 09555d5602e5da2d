/*
 * Measures a RoundImageView as a square by default, or 1.3 times as tall as it is wide when
 * squareMode is off.
 */
package com.quararen.widget

import android.content.Context
import android.util.AttributeSet

class SquareRoundImageView : RoundImageView {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    var squareMode = true


    fun setSquareModeEnabled(enabled: Boolean) {
        this.squareMode = enabled
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A raw spec equals 0 only for UNSPECIFIED with size 0; in that case the larger size wins,
        // otherwise the smaller. For example, EXACTLY 400 by EXACTLY 300 gives 300.
        val size =  if (widthMeasureSpec == 0 || heightMeasureSpec == 0) {
            Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        } else {
            Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        }

        setMeasuredDimension(size,size)
        if (squareMode) {

            setMeasuredDimension(size, size)
        } else {

            // The height is truncated, so a size of 301 gives 391.
            setMeasuredDimension(size, (size * 1.3).toInt())
        }

    }
}
