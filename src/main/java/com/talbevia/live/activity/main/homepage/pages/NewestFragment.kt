/*
 * Shows live rooms in a two-column grid as one of the home sub-pages. The adapter is created and
 * stored only in createAdapter. initView then attaches that same instance to the RecyclerView
 * along with a GridLayoutManager and GridItemDecoration. Because the field is lateinit,
 * createAdapter must run before initView or findItemView touch it, or the access throws.
 * findItemView maps a LiveModel back to its on-screen row so callers can reach the item view.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.NewestAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel

/**
 * 最新
 */
class NewestFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    /*****override*****/
    override fun initView(rootView: View?) {
        super.initView(rootView)
        val layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridItemDecoration())
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    /*****方法*****/
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        // Keeps the new adapter in the field before returning it, so the instance handed back is
        // the one initView binds and findItemView searches.
        adapter = NewestAdapter()
        return adapter
    }

    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    override fun setTypeFilter(value: String) {
    }

    override fun getFromType(): String {
        return "xx"
    }

    /**
     * Rows are matched by cover only, so the first row with an equal cover wins. Null is returned
     * when nothing matches, and also when the matching row's view can't be found in the
     * RecyclerView, for example if it isn't bound.
     */
    override fun findItemView(data: LiveModel): View? {
        (0..adapter.data.size - 1).forEach {
            if (adapter.data[it].cover == data.cover) {
                return adapter.getViewByPosition(requireView().findViewById(R.id.recycler_view), it, R.id.item_news)
            }
        }
        return null
    }

    /*****装饰器*****/
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.viewLayoutPosition
            // A negative layout position gets zero offsets instead of going through the column
            // calculation below.
            if (position < 0) {
                outRect.set(0, 0, 0, 0)
                return
            }
            val overallXScroll = ViewUtil.dp2px(9f)
            // Even positions form the left column (full outer left, half inner right) and odd
            // positions mirror it. If ViewUtil.dp2px(9f) were 18, each side is 9, so columns sit 18
            // apart, equal to the edge gap.
            outRect[if (position % 2 == 0) ViewUtil.dp2px(9f) else overallXScroll / 2, ViewUtil.dp2px(7f), if (position % 2 == 0) overallXScroll / 2 else ViewUtil.dp2px(9f)] = 0
        }

    }

    /*****生命周期*****/
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
