package com.galmeto.chatinput.gift

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a [PagerGridLayoutManager] list to whole pages: a fling or drag ends with the first item of
 * a page at the start edge.
 */
class PagerGridSnapHelper : PagerSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        val lm = layoutManager as? PagerGridLayoutManager ?: return target
        if (target == RecyclerView.NO_POSITION) return target
        return target / lm.pageSize * lm.pageSize
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val lm = layoutManager as? PagerGridLayoutManager ?: return super.findSnapView(layoutManager)
        val first = lm.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return null
        return lm.findViewByPosition(first / lm.pageSize * lm.pageSize)
    }
}
