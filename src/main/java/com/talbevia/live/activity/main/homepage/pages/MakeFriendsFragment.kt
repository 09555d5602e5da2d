/*
 * A home-page sub-page that lists LiveModel items in a vertical RecyclerView, using
 * MakeFriendsAdapter and reporting "xr" as its from type. createAdapter builds the adapter and
 * also stores it in a field. initView reads that field to attach the adapter to recycler_view, so
 * createAdapter must run before initView. findItemView maps a model back to its on-screen item
 * view by comparing cover values.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MakeFriendsAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import kotlinx.android.synthetic.main.fragment_home_page.*

class MakeFriendsFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    override fun setTypeFilter(typeFilter: String) {}

    // Assigned only in createAdapter; any read before that call throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    //from_type:	xr-交友    fj-附近
    override fun getFromType(): String
        = "xr"

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    // Gives every list item the same margins: with space = 5dp, each item gets 10dp on the left
    // and right and 5dp above and below, so neighbouring items end up 10dp apart.
    class LineItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.viewLayoutPosition
            // A view with no layout position reports a negative value; such a view gets no offset.
            if(position < 0) return
            val space = ViewUtil.dp2px(5f)

            outRect.set(space * 2, space, space * 2, space)
        }
    }

    override fun findItemView(data: LiveModel): View? {
        // Items are matched by cover rather than by identity, so when two items share a cover the
        // first one is returned.
        val position = adapter.data.indexOfFirst { it.cover == data.cover }
        if (position != -1) {
            // This returns null when the item at that position is not currently laid out, even
            // though the model was found.
            return adapter.getViewByPosition(recycler_view, position, R.id.item_make_friends)
        }
        return null;
    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = MakeFriendsAdapter()
        return adapter
    }

    override fun initView(rootView: View?) {
        // The base setup runs before the adapter, layout manager and decoration are attached.
        super.initView(rootView)
        val manager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = manager
        recycler_view.addItemDecoration(LineItemDecoration())

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
