/*
 * Shows the current user's blocked users in a pull-to-refresh list and lets each row be unblocked.
 * setViewData builds the adapter and SmartRefreshHelper and starts a refresh. The helper calls
 * loadData, which asks BlackListViewModel for a page, and observeLiveData feeds each reply back
 * into the helper. The page cursor (pageIndex, pageSeq) lives here and is overwritten from every
 * non-null reply.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.BlackListAdapter
import kotlinx.android.synthetic.main.activity_black_list.*

@Route(path = "/userCenter/BlackListActivity")
class BlackListActivity : BaseActivity<BlackListViewModel>() {
    private lateinit var smartRefreshHelper: SmartRefreshHelper<BlackListModel.ListBean>
    private lateinit var adapter: BaseQuickAdapter<BlackListModel.ListBean, BaseViewHolder>
    private var pageIndex = 0
    // Starts as the current time in whole seconds and is replaced by the server's seq after the
    // first non-null reply.
    private var pageSeq = System.currentTimeMillis() / 1000
    override fun observeLiveData() {
        viewModel.apply {
            blackListLiveData.observe(this@BlackListActivity) {
                // A null reply leaves the cursor unchanged and hands the helper a null list.
                it?.let {
                    pageIndex = it.inx
                    pageSeq = it.seq
                }
                smartRefreshHelper.onFetchDataFinish(it?.list)

                if (adapter.data.isEmpty()) {
                    tvBlackTip.visibility = View.GONE
                } else {
                    tvBlackTip.visibility = View.VISIBLE
                }
            }
            blackListErrorLiveData.observe(this@BlackListActivity) {
                smartRefreshHelper.onFetchDataError()
            }
            // Removes the unblocked bean from the adapter by equality with the one the ViewModel
            // posts, then redraws the whole list.
            cancelBlackLiveData.observe(this@BlackListActivity) {
                adapter.data.remove(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun requestLayoutId(): Int = R.layout.activity_black_list

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.black_list))
        adapter = BlackListAdapter()
        val layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = layoutManager

        smartRefreshHelper = SmartRefreshHelper(adapter, recycler_view, refresh_layout,
                emptyView, 5, 5, true, {
            loadData(it)
        })
        smartRefreshHelper.refresh()

        // Load-more is switched off after the helper is built, which leaves pull-to-refresh as the
        // way to reload.
        refresh_layout.setEnableLoadMore(false)

        adapter.setOnItemChildClickListener { _, _, position ->
            viewModel.removeFromBlackList(adapter.data[position])
        }
    }

    private fun loadData(index: Int) {
        // Index 0 means a refresh, so the page index restarts at 0 while pageSeq keeps its last
        // value.
        if (index == 0) {
            pageIndex = 0
        }
        viewModel.loadBlackList(pageIndex, pageSeq)
    }


}
