package com.galmeto.base.refresh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.widget.IEmptyView
import com.quararen.ut.NetUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Pages a list shown by a BRVAH adapter in a SmartRefreshLayout: pull-down reloads page 0,
 * pull-up (when enableLoadMore) asks for the next page; onFetchDataFinish/onFetchDataError end
 * the request. A page shorter than pageSize (when pageSize > 0) ends the paging; the empty view
 * shows while the list is empty.
 */
class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, *>,
    recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: View?,
    private val pageSize: Int,
    preLoadNumber: Int,
    private val enableLoadMore: Boolean,
    private val onLoadMore: (page: Int) -> Unit
) {
    private var page = 0

    init {
        if (recyclerView.adapter == null) recyclerView.adapter = adapter
        refreshLayout.setEnableLoadMore(enableLoadMore)
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener {
            page++
            onLoadMore(page)
        }
        // The empty view also follows rows the screen adds or removes itself, between fetches.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = showEmpty(false)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = showEmpty(false)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = showEmpty(false)
        })
    }

    fun refresh() {
        page = 0
        refreshLayout.setNoMoreData(false)
        onLoadMore(page)
    }

    fun onFetchDataFinish(list: List<T>?) {
        val items = list ?: emptyList()
        if (page == 0) {
            adapter.setNewData(items.toMutableList())
            refreshLayout.finishRefresh()
        } else {
            adapter.data.addAll(items)
            adapter.notifyDataSetChanged()
            refreshLayout.finishLoadMore()
        }
        if (enableLoadMore && pageSize > 0 && items.size < pageSize) refreshLayout.setNoMoreData(true)
        showEmpty(false)
    }

    fun onFetchDataError() {
        if (page == 0) refreshLayout.finishRefresh(false) else {
            page--
            refreshLayout.finishLoadMore(false)
        }
        showEmpty(true)
    }

    private fun showEmpty(error: Boolean) {
        val view = emptyView ?: return
        val empty = adapter.data.isEmpty()
        if (view is IEmptyView) {
            view.setErrorType(
                when {
                    !empty -> IEmptyView.TYPE_HIDE
                    error && !NetUtil.checkNetwork(view.context) -> IEmptyView.TYPE_NO_NETWORK
                    else -> IEmptyView.TYPE_NO_DATA
                }
            )
        } else {
            view.visibility = if (empty) View.VISIBLE else View.GONE
        }
    }
}
