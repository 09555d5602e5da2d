/*
 * Shows a user level as a small badge: a cover image chosen by level band with the number in a
 * bold condensed font over it. setLevel also sets the number's end margin from how many characters
 * the level string has, so longer numbers sit closer to the edge.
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

import com.quararen.ut.ViewUtil
import com.galmeto.base.R

class SmallUserLevelView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViewView()
    }

    private fun initViewView() {
        LayoutInflater.from(context).inflate(R.layout.view_user_leve, this, true)
        val typeFace = Typeface.createFromAsset(context.assets, "DINCond-Bold.otf")
        findViewById<TextView>(R.id.tvLevel).setTypeface(typeFace)
    }

    /**
     * Only delegates; unlike the big badge, the text size here is not scaled with the width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setLevel(level: String) {
        // Parsed first, so a non-numeric string throws before any margin, text or image changes.
        val levelInt=level.toInt()
        val tvLevel = findViewById<TextView>(R.id.tvLevel)
        val ivCover = findViewById<ImageView>(R.id.ivCover)
        val layoutParam = tvLevel.layoutParams as FrameLayout.LayoutParams
        // Margin follows the string length, not the value: "7" gets 8 dp, "42" gets 5 dp and "100"
        // gets 2 dp, each converted by ViewUtil.dp2px; a sign counts, so "-5" gets 5 dp. Assigning
        // layoutParams back afterwards makes the view lay out again with the new margin.
        if (level.length > 2) {
            layoutParam.marginEnd = ViewUtil.dp2px(2f)
        } else if (level.length > 1) {
            layoutParam.marginEnd = ViewUtil.dp2px(5f)
        } else {
            layoutParam.marginEnd = ViewUtil.dp2px(8f)
        }
        tvLevel.layoutParams = layoutParam
        tvLevel.setText(level)
        tvLevel.visibility = View.VISIBLE

        // 101 to 104 each have their own image and 105 and up share one, all hiding the number;
        // below that, bands of twenty keep it shown, e.g. 103 shows the stage 7 image with no
        // number, while 7 shows the 1 to 20 image with its number.
        if (levelInt >= 105) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_9)
            tvLevel.visibility = View.GONE
        } else if (levelInt >= 104) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_8)
            tvLevel.visibility = View.GONE
        } else if (levelInt >= 103) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_7)
            tvLevel.visibility = View.GONE
        } else if (levelInt >= 102) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_6)
            tvLevel.visibility = View.GONE
        } else if (levelInt >= 101) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_5)
            tvLevel.visibility = View.GONE
        } else if (levelInt >= 81) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_81_100)
        } else if (levelInt >= 61) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_61_80)
        } else if (levelInt >= 41) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_41_60)
        } else if (levelInt >= 21) {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_21_40)
        } else {
            ivCover.setImageResource(R.drawable.flag_icon_level_stage_small_1_20)
        }
    }
}
