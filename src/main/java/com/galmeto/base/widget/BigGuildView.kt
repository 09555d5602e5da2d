/*
 * Inflates a large guide badge layout into this frame and fills it through setDate, which puts the
 * name in its text view and picks one of four cover drawables by level. The layout is inflated in
 * the three-argument constructor, which both shorter constructors chain to, so the lookups in
 * setDate find their children.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galmeto.base.R

class BigGuildView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViewView()
    }

    private fun initViewView() {
        LayoutInflater.from(context).inflate(R.layout.view_guide_big, this, true)
    }

    /**
     * Levels 1 to 4 each map to their own big cover; any other level, such as 0 or 5, still sets
     * the name but leaves whatever cover was shown before.
     */
    fun setDate(level: Int, name: String) {
        findViewById<TextView>(R.id.tvGuideName).setText(name)
        when (level) {
            1 -> {
                findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_society_big_1)
            }
            2 -> {
                findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_society_big_2)
            }
            3 -> {
                findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_society_big_3)
            }
            4 -> {
                findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_society_big_4)
            }
        }
    }
}
