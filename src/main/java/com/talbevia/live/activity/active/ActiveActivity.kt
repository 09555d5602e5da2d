/*
 * Shows a paged list of activities. setViewData attaches ActiveAdapter and a SmartRefreshHelper to
 * the layout's RecyclerView and refresh layout. Every page request goes through loadTab to
 * ActiveViewModel.requestActiveTabs. observeLiveData passes each result back to the helper:
 * onFetchDataFinish for a page of items, onFetchDataError for a failure. Tapping an item opens the
 * /web/web route with that item's title and URL.
 */
package com.talbevia.live.activity.active

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

/**
 * 活动页面
 */
@Route(path = "/main/ActiveActivity")
class ActiveActivity : BaseActivity<ActiveViewModel>() {
    private lateinit var smartRefreshHelper: SmartRefreshHelper<ActiveTabModel>
    private lateinit var adapter: BaseQuickAdapter<ActiveTabModel, BaseViewHolder>

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.string_lucky_activities))

        adapter = ActiveAdapter()
        val linearLayoutManager = LinearLayoutManager(this)
        adapter.setEnableLoadMore(true)

        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = adapter
        // The helper receives the adapter, both views, the empty view and these fixed settings. It
        // calls onLoadMore with the page number it wants next.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            recycler_view,
            refresh_layout,
            emptyView,
            5,
            5,
            true,
            onLoadMore = { page ->
                loadTab(page)
            })

        adapter.setOnItemClickListener { _, _, position ->

            val it = adapter.data[position]
            val args = WebTransportModel();
            args.title = it.title;
            args.url = it.url;

            // The web route receives the WebTransportModel under the key web_url_model.
            PRouter.openPostcard(
                this, ARouter.getInstance().build("/web/web")
                    .withSerializable("web_url_model", args)
            );

        }

        //load activity
        loadTab(0)

    }

    override fun requestLayoutId(): Int = R.layout.layout_refresh_recyclerview


    //请求活动tab
    private fun loadTab(page: Int) {
        // The page number is passed through unchanged. The result arrives later through the
        // LiveData fields observed below, not as a return value.
        viewModel.requestActiveTabs(page)
    }

    override fun observeLiveData() {

        viewModel.activeTabErrorLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataError()
        })

        viewModel.activeTabLiveData.observe(this, Observer {
            // Each emitted list is one fetched page, and the helper decides how to show it.
            smartRefreshHelper.onFetchDataFinish(it)
        })
    }

}
