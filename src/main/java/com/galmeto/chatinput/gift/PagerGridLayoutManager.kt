package com.galmeto.chatinput.gift

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out in pages of rows x columns that scroll sideways (orientation 1) or down
 * (orientation 0): a grid whose spans are the rows, paged by [PagerGridSnapHelper].
 */
class PagerGridLayoutManager(val rows: Int, val columns: Int, orientation: Int) :
    GridLayoutManager(null, if (orientation == HORIZONTAL_PAGES) rows else columns,
        if (orientation == HORIZONTAL_PAGES) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false) {

    /** Items on one page. */
    val pageSize: Int get() = rows * columns

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        const val VERTICAL_PAGES = 0
        const val HORIZONTAL_PAGES = 1
    }
}
