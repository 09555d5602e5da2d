/*
 * Extends RecyclerView so it measures to the full height of its content and adds a lazy id-to-view
 * cache. onMeasure ignores the parent's height limit. findCachedViewById fills the cache on first
 * lookup, and clearFindViewByIdCache empties it.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MaxRecyclerView : RecyclerView {
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle)

    // Measure with a very large AT_MOST height so the list takes its full content height
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Int.MAX_VALUE shr 2 is 536870911, which fits the 30-bit size field of a MeasureSpec, so
        // the AT_MOST mode bits stay intact.
        val expandSpec = MeasureSpec.makeMeasureSpec(
            Int.MAX_VALUE shr 2,
            MeasureSpec.AT_MOST
        )
        super.onMeasure(widthSpec, expandSpec)
    }

    private var cachedViews: HashMap<Int, View?>? = null

    fun findCachedViewById(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        // A lookup that finds nothing stores null, so the next call for that id searches the
        // hierarchy again.
        var view = cachedViews!![id]
        if (view == null) {
            view = findViewById(id)
            cachedViews!![id] = view
        }
        return view
    }

    fun clearFindViewByIdCache() {
        // Cached references persist until cleared, so call this when the views under these ids are
        // replaced.
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }
}
