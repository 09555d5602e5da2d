/*
 * Shows a user level as a large badge: a cover image chosen by level band, with the number drawn
 * over it in a bold condensed font loaded from assets. The text size follows the width this view
 * is measured with, and setLevel decides which image shows and whether the number stays visible.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galmeto.base.R
import com.galmeto.base.utils.ScreenUtils

class BigUserLevelView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViewView()
    }

    private fun initViewView() {
        LayoutInflater.from(context).inflate(R.layout.view_user_leve_big, this, true)
        val typeFace = Typeface.createFromAsset(context.assets, "DINCond-Bold.otf")
        findViewById<TextView>(R.id.tvLevel).setTypeface(typeFace)
    }

    /**
     * Scales the number with the badge once the view has a parent: the width spec's size goes
     * through ScreenUtils.px2dip and the text size becomes 20 per 84 of that value, so 168 gives
     * size 40 and 42 gives 10, in the default unit of setTextSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (parent != null) {
            val w = MeasureSpec.getSize(widthMeasureSpec)
            val dp = ScreenUtils.px2dip(context, w)
            val t = dp / 84f * 20f
            findViewById<TextView>(R.id.tvLevel).setTextSize(t)
        }
    }

    fun setLevel(level: String) {
        val tvLevel = findViewById<TextView>(R.id.tvLevel)
        val ivCover = findViewById<ImageView>(R.id.ivCover)
        tvLevel.setText(level)
        tvLevel.visibility = View.VISIBLE
        // The string must parse as an integer or toInt throws, after the text was already set
        // above. 101 to 104 each have their own image and 105 and up share one, all hiding the
        // number; below that, bands of twenty keep it shown, e.g. 87 takes the 81 to 100 image and
        // anything under 21, including 0 or negatives, the 1 to 20 image.
        if (level.toInt() >= 105) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_9)
            tvLevel.visibility = View.GONE
        } else if (level.toInt() >= 104) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_8)
            tvLevel.visibility = View.GONE
        } else if (level.toInt() >= 103) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_7)
            tvLevel.visibility = View.GONE
        } else if (level.toInt() >= 102) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_6)
            tvLevel.visibility = View.GONE
        } else if (level.toInt() >= 101) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_5)
            tvLevel.visibility = View.GONE
        } else if (level.toInt() >= 81) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_81_100)
        } else if (level.toInt() >= 61) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_61_80)
        } else if (level.toInt() >= 41) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_41_60)
        } else if (level.toInt() >= 21) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_21_40)
        } else {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_big_1_20)
        }

    }
}
