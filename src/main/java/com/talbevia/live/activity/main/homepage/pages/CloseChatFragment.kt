/*
 * Shows the close-chat list in a pull-to-refresh RecyclerView backed by HomeSubPageViewModel.
 * initView builds the adapter and the item spacing. For users that pass
 * UserInfoManager.isPeiliaoOrAllLiver it also adds a tappable header. setViewData triggers the
 * first load, and onResume loads again. Results arrive through the LiveData observed in
 * observeLiveData, which passes them to SmartRefreshHelper and closes the loading dialog that only
 * the first request shows. Tapping a row opens the profile for that row's uid.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.CloseChatAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.CloseChatModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CloseChatFragment : BaseFragment<HomeSubPageViewModel>() {

    /**
     * mAdapter is assigned in initView. It must exist before any callback touches it, since a
     * lateinit read beforehand throws.
     */
    private lateinit var mAdapter: BaseQuickAdapter<CloseChatModel, BaseViewHolder>
    /**
     * onChanged calls into the helper, so list data has to arrive after initView has assigned it.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<CloseChatModel>
    /**
     * This flag stays true until the first list result arrives. It gates both showing and
     * cancelling the loading dialog, so only the initial load shows it.
     */
    private var showLoading = true


    /**
     * requestData serves both the first load and the helper's reload callback. The dialog appears
     * only while showLoading is still true.
     */
    private fun requestData() {
        if (showLoading) {
            LoadingDialog.getInstance().showLoadingDialog(activity, "")
        }
        viewModel.loadCloseChatList()
    }

    override fun initView(rootView: View?) {

        mAdapter = CloseChatAdapter()
        var layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.apply {
            this.adapter = mAdapter
            this.layoutManager = layoutManager
        }
        // Only this user group gets the header and the header-aware spacing. Everyone else gets
        // spacing that pads every item.
        if (UserInfoManager.isPeiliaoOrAllLiver()) {
            var view = layInflater.inflate(R.layout.header_close_chat, null, false)
            // This keeps the header visible while the empty view is shown for an empty list.
            mAdapter.setHeaderAndEmpty(true)
            mAdapter.addHeaderView(view)

            // Tapping anywhere on the header opens UserOnlineActivity through PRouter.
            view.setOnClickListener { PRouter.openPath(activity, "/main/UserOnlineActivity") }
            requireView().findViewById<RecyclerView>(R.id.recycler_view)
                .addItemDecoration(GridItemDecoration())
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_view)
                .addItemDecoration(AGridItemDecoration())
        }

        val refreshLayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val emptyView = requireView().findViewById<CommonEmptyView>(R.id.emptyView)

        // The trailing lambda calls requestData, so every fetch started by the helper passes
        // through the same loading-dialog check.
        smartRefreshHelper = SmartRefreshHelper(
            mAdapter, recyclerView, refreshLayout, emptyView,
            0, 0, false
        ) {
            this.requestData()
        }

        // i indexes mAdapter.data. That row's uid is sent to UserInfoActivity as targetUid.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val model = mAdapter.data[i]
            val postcard =
                ARouter.getInstance().build("/userCenter/UserInfoActivity")
                    .withString("targetUid", model.uid)
            PRouter.navigate(activity, postcard)
        }
    }


    override fun initData(argments: Bundle?) {
    }

    override fun observeLiveData() {
        // The observer follows the fragment's lifecycle. A null list is passed on to the helper
        // unchanged.
        viewModel.getCloseChatListData().observe(this, object : Observer<List<CloseChatModel>?> {
            override fun onChanged(models: List<CloseChatModel>?) {
                smartRefreshHelper.onFetchDataFinish(models)
                // The first result clears the flag, so later refreshes and onResume loads never
                // open the dialog again.
                if (showLoading) {
                    showLoading = false
                    LoadingDialog.getInstance().cancelLoadingDialog()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This calls the view model directly rather than requestData, so no loading dialog is
        // shown here.
        viewModel.loadCloseChatList()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        requestData()
    }

    override fun requestLayoutId(): Int = R.layout.layout_refresh_recyclerview

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When the header is present it sits at position 0 and gets only the 9dp top gap. Every other
     * row gets 9dp on the left, top and right, with nothing at the bottom.
     */
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.viewLayoutPosition
            val padding = ViewUtil.dpToPx(9F)
            if (position == 0) {
                outRect.set(0, padding, 0, 0)
            } else {
                outRect.set(padding, padding, padding, 0)
            }
        }
    }

    class AGridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.viewLayoutPosition
            // Every laid-out item has a position of 0 or more and receives the 9dp padding. The
            // else branch covers only negative values such as RecyclerView.NO_POSITION, which is
            // -1.
            if (position >= 0) {
                val padding = ViewUtil.dpToPx(9F)
                outRect.set(padding, padding, padding, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }

        }
    }

}
