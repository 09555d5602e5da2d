/*
 * Shows the selected feed as a two-column staggered grid with pull-to-refresh and paging driven by
 * SmartRefreshHelper. The helper calls loadPage with a zero-based page, the view model is asked
 * for page + 1, and its topSelectLiveData result comes back through observeLiveData into the
 * helper. Users below EnvironmentConfig.level get no load-more and at most six items. Their clicks
 * open only the first four items one at a time, and the rest lead to the user level page, matching
 * the cells the adapter locks.
 */
package com.talbevia.live.activity.main.homepage.pages.topselect

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.talbevia.live.R
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TopSelectFragment : BaseFragment<TopSelectVm>() {

    /**
     * The layout must contain recycler_view, refresh_layout and emptyView, which initView looks up
     * by id.
     */
    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun initData(argments: Bundle?) {

    }

    private lateinit var smartRefreshHelper : SmartRefreshHelper<TopSelectBean>
    /**
     * Reused holder for the single item passed when a low-level user opens a free cell; it is
     * cleared before each use.
     */
    private val onlyVideoList: ArrayList<TopSelectBean> by lazy {
        ArrayList<TopSelectBean>()
    }
    private val adapter: TopSelectAdapter by lazy {
        TopSelectAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val userInfo = UserInfoManager.getUserInfo()
                userInfo?.let {
                    if (it.level < EnvironmentConfig.level){
                        if (position<=3){
                            onlyVideoList.clear()
                            // Only the tapped item is sent, so the passed list holds one entry and
                            // position 0 points at it.
                            onlyVideoList.add(data[position])
                            PRouter.navigate(context, ARouter.getInstance().build("/VideoWatch/SmallVideoList")
                                    .withParcelableArrayList(
                                        "video_lists", onlyVideoList
                                    )
                                    .withInt("position", 0)
                                    .withString(
                                        "lastIdTop",
                                        viewModel.lastId
                                    )
                            )
                        }else{
                            PRouter.navigate(context, "/userCenter/userLevel")
                        }
                    }else{
                        // Full access passes a copy of the whole list with the tapped position,
                        // plus the view model's current lastId cursor.
                        PRouter.navigate(context, ARouter.getInstance().build("/VideoWatch/SmallVideoList")
                                .withParcelableArrayList(
                                    "video_lists",
                                    ArrayList<TopSelectBean>(
                                        data
                                    )
                                )
                                .withInt("position", position)
                                .withString(
                                    "lastIdTop",
                                    viewModel.lastId
                                )
                        )
                    }
                }
            }
        }
    }

    override fun initView(rootView: View?) {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val emptyView = requireView().findViewById<CommonEmptyView>(R.id.emptyView)
        // Assigned here and used by the observer, so it must be set before topSelectLiveData
        // delivers a value; loadPage is passed as the helper's fetch callback.
        smartRefreshHelper = SmartRefreshHelper(adapter, recyclerView, refreshLayout,emptyView,10,0,true,::loadPage)

        val userInfo = UserInfoManager.getUserInfo()
        userInfo?.let {
            // Low-level users see only the first page, so load-more is switched off.
            if (it.level < EnvironmentConfig.level){
                adapter.setEnableLoadMore(false)
            }
        }
    }

    private fun loadPage(page: Int) {
        // The helper counts pages from 0 while the request counts from 1: page 0 requests page 1.
        viewModel.requestTopSelect(page + 1)
    }

    override fun observeLiveData() {
        viewModel.topSelectLiveData.observe(this, Observer {
            // The view model posts null after a failed request.
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                val userInfo = UserInfoManager.getUserInfo()
                // With no user info, a result is neither shown nor reported as an error.
                userInfo?.let { ui ->
                    if (ui.level < EnvironmentConfig.level){
                        // Capped at six items: 10 results show the first 6, and 4 results show all
                        // 4.
                        if (it.size>=6){
                            val subList: List<TopSelectBean> = it.subList(0, 6)
                            smartRefreshHelper.onFetchDataFinish(subList)
                        }else{
                            smartRefreshHelper.onFetchDataFinish(it)
                        }
                        // Marks load-more as finished after every result for low-level users.
                        adapter.loadMoreEnd(true)
                    }else{
                        smartRefreshHelper.onFetchDataFinish(it)
                    }
                }
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        loadPage(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
