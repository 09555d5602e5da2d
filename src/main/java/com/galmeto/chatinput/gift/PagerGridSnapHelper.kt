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
        val lm = layoutManager as? PagerGridLayoutManager ?: return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        val first = lm.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return first
        // The page holding the first visible item: a backward fling settles on it, a forward
        // fling on the page after it.
        val page = first / lm.pageSize * lm.pageSize
        val forward = if (lm.canScrollHorizontally()) velocityX > 0 else velocityY > 0
        return if (forward && page + lm.pageSize < lm.itemCount) page + lm.pageSize else page
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val lm = layoutManager as? PagerGridLayoutManager ?: return super.findSnapView(layoutManager)
        val first = lm.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return null
        return lm.findViewByPosition(first / lm.pageSize * lm.pageSize)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        if (layoutManager !is PagerGridLayoutManager) return super.calculateDistanceToFinalSnap(layoutManager, targetView)
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.paddingLeft
        if (layoutManager.canScrollVertically()) out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.paddingTop
        return out
    }
}
