/*
 * Measures a RecyclerView at the full height its items need rather than the height the parent
 * offers; width is measured as given.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class MaxRecyclerView(context: Context, attrs: AttributeSet?, defStyle: Int) : RecyclerView(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // 用极大的AT_MOST高度测量,使列表完全展开
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Shifting by two keeps the size inside the bits a MeasureSpec uses for size, since the
        // top two bits hold the mode.
        val expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, expandSpec)
    }

}
