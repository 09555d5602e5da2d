/*
 * Supplies the banner's page-indicator dots. createIndicatorView inflates each dot in the
 * unselected state. updateSelection marks the new page's dot as selected at 6 dp square and
 * returns the previous dot to unselected at 5 dp. The current dot is therefore both in the
 * selected state and slightly larger.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talbevia.live.R
import com.ibanner.view.IndicatorAdapter
import com.quararen.ut.ViewUtil

class IndicatorItemAdapter(private val context: Context) : IndicatorAdapter {
    override fun createIndicatorView(position: Int, viewGroup: ViewGroup): View {
        var view = LayoutInflater.from(context).inflate(R.layout.item_indicator_banner, viewGroup, false)
        view.isSelected = false
        return view
    }

    override fun updateSelection(position: Int, select: View, lastSelect: View) {
        select.isSelected = true
        val selectLayoutParams = select.layoutParams
        selectLayoutParams.width = ViewUtil.dp2px(6f)
        selectLayoutParams.height = ViewUtil.dp2px(6f)

        lastSelect.isSelected = false
        val laLayoutParams = lastSelect.layoutParams
        laLayoutParams.width = ViewUtil.dp2px(5f)
        laLayoutParams.height = ViewUtil.dp2px(5f)

        // Reassigning the params makes both dots lay out again at their new sizes.
        select.layoutParams = selectLayoutParams
        lastSelect.layoutParams = laLayoutParams
    }
}
