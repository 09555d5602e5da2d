/*
 * Holds a LinearLayout at zero height until animateExpand is called, then grows it to its natural
 * content height. While not expanded, onMeasure measures the content against a large AT_MOST
 * bound, keeps the tallest result in targetHeight and pins the layout height to 0. animateExpand
 * then animates the layout params height from 0 to that target, only once.
 */
package com.quararen.peiliao.view.callcommend

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout

class ExpandLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * In milliseconds, used both as the animation length and as its start delay.
     */
    private var duration = 250

    private var targetHeight = 0f
    private var expanded = false

    init {
        init()
    }

    fun init() {

    }
    private fun setViewHeight(view: View, height: Int) {
        view.layoutParams.height = height
        view.requestLayout()
    }

    fun animateExpand() {
        if (expanded) {
            return
        }
        expanded = true
        val va = ValueAnimator.ofFloat(0F, targetHeight)
        va.duration = duration.toLong()
        // So the growth begins 250 ms after the call and finishes at 500 ms.
        va.startDelay = duration.toLong()
        va.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            setViewHeight(this, value.toInt())
        }
        va.start()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!expanded) {
            super.onMeasure(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    100000,
                    MeasureSpec.AT_MOST
                )
            )
            var measuredHeight = this@ExpandLayout.measuredHeight.toFloat()
            Log.d("measuredHeight", "measuredHeight.toFloat()" + measuredHeight)

            // Only a taller measurement raises the target: 300 then 200 keeps 300. Each raise
            // resets the height to 0 so the layout stays collapsed.
            if (measuredHeight > targetHeight) {
                targetHeight = measuredHeight

                setViewHeight(this, 0)
            }
        }

        // The real measure uses the parent's spec, which now reflects the pinned 0 or the animated
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
