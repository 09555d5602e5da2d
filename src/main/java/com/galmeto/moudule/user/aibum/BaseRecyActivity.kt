/*
 * Base screen for paged lists: subclasses supply the adapter, events, initial data and
 * requestData(page), then report back through setData or onLoadFailed. Two flags keep refresh and
 * load-more from running at once. currentPage counts the pages appended since the last refresh.
 * initView wires the RecyclerView and adapter, then starts with a refresh of page 0.
 */
package com.galmeto.moudule.user.aibum

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.moudule.user.R

abstract class BaseRecyActivity<T> : SimpleBaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    protected lateinit var mRecycler: RecyclerView
    private lateinit var adapter: BaseQuickAdapter<T, *>

    //如果正在获取数据，则无法加载更多
    private var isLoadingMore = false
    private var isRefreshing = false

    //当前加载的页数
    private var currentPage = 0

    //每页显示的记录数
    open var pageSize = 10


    override fun initView(contentView: View?) {
        super.initView(contentView)
        // initEvents runs before mRecycler and the adapter are assigned, so touching them there
        // throws.
        initEvents()
        mRecycler = this.findRecyclerView()
        adapter = this.createAdapter()
        mRecycler.adapter = adapter
        adapter.setEnableLoadMore(isLoadMoreEnabled())
        if (this.isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(this, mRecycler)
        }
        initData()
        // This first load runs as a refresh, so setData resets currentPage to 0 and the next
        // load-more asks for 1.
        refresh()
    }


    /**
     * Call exactly once for each requestData, because it clears both in-flight flags. A refresh
     * that returns an empty list keeps the old rows and page. Any reply shorter than pageSize ends
     * load-more.
     */
    fun setData(date: List<T>) {
        if (isRefreshing) {
            if (date.isNotEmpty()) {
                adapter.data.clear()
                currentPage = 0
                adapter.data.addAll(date)
                adapter.notifyDataSetChanged()
            }
        } else {
            if (date.isNotEmpty()) {
                // Example: after a refresh currentPage is 0 and load-more asks for 1; a non-empty
                // reply makes it 1, so the next request asks for 2.
                currentPage++
                adapter.loadMoreComplete()
                adapter.data.addAll(date)
                adapter.notifyDataSetChanged()
            }
        }
        // With pageSize 10, a reply of 7 items marks the end, so no further page is requested.
        if (date.size < pageSize) {
            adapter.loadMoreEnd(true)
        }

        isLoadingMore = false
        isRefreshing = false
    }

    /**
     * The page counter is left unchanged, so the next load-more asks for the same page again.
     */
    fun onLoadFailed() {
        if (!isRefreshing) {
            adapter.loadMoreComplete()
        }
        isLoadingMore = false
        isRefreshing = false
    }

    fun refresh() {
        // Ignored while any request is in flight, so results from overlapping requests cannot mix.
        if (isLoadingMore || isRefreshing) return
        isRefreshing = true
        requestData(0)
    }


    override fun onLoadMoreRequested() {
        if (!isLoadingMore && !isRefreshing) {
            isLoadingMore = true
            requestData(currentPage + 1)
        }
    }


    override fun requestLayoutId(): Int {
        return R.layout.activity_base_xrecy
    }

    //子类创建适配器
    abstract fun createAdapter(): BaseQuickAdapter<T, *>

    //是否开启加载更多功能
    open fun isLoadMoreEnabled(): Boolean {
        return false
    }

    //请求指定页的数据
    abstract fun requestData(startIndex: Int)

    //初始化事件
    abstract fun initEvents();

    //初始化数据
    abstract fun initData()

    open fun findRecyclerView(): RecyclerView {
        // The default looks up xRecycler in activity_base_xrecy. A subclass that overrides
        // requestLayoutId with a layout lacking that id must override this too.
        return findViewById<View>(R.id.xRecycler) as RecyclerView
    }
}
