/*
 * Shows a level number in an inflated small layout and picks one of five gradient backgrounds by
 * level range.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.galmeto.live.R
import kotlinx.android.synthetic.main.view_level_small.view.*

/**
 * 等级标签组件，按等级区间切换背景
 */
class CommonLevelView : FrameLayout {
    init {
        // Inflating with attachToRoot true adds the layout's children to this view, so
        // llLevelContainer and tvText exist by the time setLevel is called.
        LayoutInflater.from(context)
            .inflate(R.layout.view_level_small, this, true)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setLevel(level: Int) {
        // Ranges are inclusive: 45 falls in 41..60 and gets the third drawable. A negative level
        // or one above 10000 matches no branch, so the background stays as it was.
        when (level) {
            in 0..20 -> llLevelContainer.setBackgroundResource(R.drawable.shape_8ada88_a0ca5e_9)
            in 21..40 -> llLevelContainer.setBackgroundResource(R.drawable.shape_5bffd9_54c3ff_9)
            in 41..60 -> llLevelContainer.setBackgroundResource(R.drawable.shape_ffda7e_ff9176_9)
            in 61..80 -> llLevelContainer.setBackgroundResource(R.drawable.shape_ff8e8e_ff61c7_9)
            in 81..10000 -> llLevelContainer.setBackgroundResource(R.drawable.shape_8a6dff_be6aff_9)
        }
        // The text is set whether or not a range matched.
        tvText.text = level.toString()
    }
}
