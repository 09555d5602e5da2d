/*
 * Shows a two-column grid of LiveModel rooms that is loaded by tag through the shared view model,
 * with a custom empty layout whose button posts a page event. initView uses the adapter assigned
 * in createAdapter, so createAdapter must run first. initView wires that adapter into the
 * RecyclerView and then into SmartRefreshHelper, whose refresh callback calls lazyFetcher again.
 * lazyFetcher asks the view model to load by getFromType(), and the results or errors come back
 * through observed live data to onFocusListLoaded or onFocusLoadFailed, which pass them to the
 * helper. The firstLoad flag is shared by these three methods, so the loading dialog shows only
 * until the first result or error arrives.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FocusonAdapter
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel.EnterRoomWrap
import com.talbevia.live.event.EventCurrentFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import org.greenrobot.eventbus.EventBus

class FocusonFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>
    private var firstLoad = true
    override fun setViewData(saveInstance: Bundle?) {
    }

    // Item view whose cover matches, used for the shared element transition
    override fun findItemView(data: LiveModel): View? {
        // The loop walks indices in order and returns on the first cover match, so if two rooms
        // share a cover, the earlier one wins; null comes back when nothing matches.
        adapter.data.indices.forEach { index ->
            if (adapter.data[index].cover == data.cover)
                return adapter.getViewByPosition(
                    view?.findViewById<RecyclerView>(R.id.recycler_view),
                    index,
                    R.id.item_focus
                )
        }
        return null
    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = FocusonAdapter()
        return adapter
    }

    override fun initView(rootView: View?) {
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        // Two spans per row, so positions 0 and 1 form the first row.
        val layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(HotHomePageFragment.TopItemDecoration())

        // The layout is inflated without a parent and goes into emptyView only after that
        // container is cleared, so calling initView again swaps the layout instead of stacking
        // copies.
        var emptyView = LayoutInflater.from(context).inflate(R.layout.focus_empty, null)
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).removeAllViews()
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).addView(emptyView)
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            requireView().findViewById(R.id.recycler_view),
            requireView().findViewById(R.id.refresh_layout),
            requireView().findViewById(R.id.emptyView),
            0,
            0,
            false
        ) {
            // Pull-to-refresh reloads through lazyFetcher; by then firstLoad is usually false, so
            // no loading dialog appears.
            lazyFetcher(null)
        }
        emptyView.findViewById<Button>(R.id.bt_focus_gotohot).setOnClickListener {
            onEmptyViewClick(it)
        }
    }

    override fun lazyFetcher(saveInstance: Bundle?) {
        // For example, the first call shows the dialog, and every call after the first list or
        // error skips it.
        if (firstLoad)
            LoadingDialog.getInstance().showLoadingDialog(activity,"")
        viewModel.loadListByTag(getFromType())
    }

    override fun observeLiveData() {
        // Each stream is observed with the fragment itself as lifecycle owner.
        viewModel.anchorLiveData.observe(this) {
            onFocusListLoaded(it)
        }
        viewModel.anchorErrorLiveData.observe(this) {
            onFocusLoadFailed(it)
        }
        viewModel.entenModelLiveData.observe(this) {
            onEnterRoomWrap(it)
        }
    }

    override fun setTypeFilter(value: String) {

    }

    /**
     * A null wrap is ignored, so no navigation happens.
     */
    private fun onEnterRoomWrap(it: EnterRoomWrap?) {
        it?.let {
            gotoRoom(it)
        }
    }


    private fun onFocusLoadFailed(it: Unit?) {
        // The helper is told first, then firstLoad is cleared even on failure, so a later retry
        // never shows the dialog again.
        smartRefreshHelper.onFetchDataError()
        if (firstLoad) {
            firstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        }
    }

    private fun onEmptyViewClick(view: View) {
        // Posts EventCurrentFragment(0) on the default bus for whatever subscriber listens for it.
        EventBus.getDefault().post(EventCurrentFragment(0))
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        var data = this.adapter.data[position]
        // Non-manager users without a first recharge get the charge dialog on the first two rooms
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && !UserInfoManager.getUserInfo()!!.isManager) {
            // For example, tapping position 0 or 1 under these conditions only opens the dialog,
            // while position 2 enters the room as usual.
            if (position == 0 || position == 1) {
                    var chargeDialog = FirstChargeDialog()
                    // The early return means no room entry request is sent for this tap.
                    chargeDialog.show(fragmentManager!!)
                    return
            }
        }
        viewModel.enterLiveRoom(data)
    }

    private fun onFocusListLoaded(it: List<LiveModel>?) {
        smartRefreshHelper.onFetchDataFinish(it)
        if (firstLoad) {
            firstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        }
    }

    /**
     * This fixed tag is what lazyFetcher passes to loadListByTag.
     */
    override fun getFromType(): String {
        return "gz"
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
