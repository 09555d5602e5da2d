/*
 * Shows a vertical, pull-to-refresh list of PK pairings, each with a left and a right host. Data
 * flows one way: loadData (first show and helper reloads) or onResume calls viewModel.loadPkList,
 * and each pkListLiveData emission is passed to SmartRefreshHelper, which fills mAdapter. Tapping
 * either host's image builds a LiveModel from that side's fields and hands it to the view model. A
 * separate observer on entenModelLiveData opens the viewer room through gotoRoom. isFirstLoad ties
 * the loading dialog to the first emission only.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.PKListAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.PKLiveModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PKListFragment : BaseFragment<HomeSubPageViewModel>() {

    /**
     * Stays true until the first pkListLiveData emission. While it is true, loadData shows the
     * loading dialog, and that first emission cancels it. Later reloads run without a dialog.
     */
    private var isFirstLoad = true

    private lateinit var mAdapter: BaseQuickAdapter<PKLiveModel, BaseViewHolder>
    private lateinit var smartRefreshHelper: SmartRefreshHelper<PKLiveModel>

    override fun initView(rootView: View?) {
        mAdapter = PKListAdapter()
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(PKListItemDecoration())
        // 设置下拉刷新
        smartRefreshHelper = SmartRefreshHelper(
            mAdapter,
            requireView().findViewById<RecyclerView>(R.id.recycler_view),
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            0,
            0,
            false
        ) {
            // The trailing lambda is the helper's fetch callback. It reuses loadData, so after the
            // first result it only calls loadPkList again.
            loadData()
        }
        // Both branches copy one PK row into a new LiveModel and HostBean using only the left_ or
        // only the right_ fields. avRoomId is set to that host's uid, and isSecret is true only
        // when the secret flag equals 1, so 0 or any other value means not secret.
        this.mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The child view ids come from com.galmeto.live.R, not this module's R used for
                // the layout views.
                com.galmeto.live.R.id.ivLeft -> {
                    val liveModel = LiveModel()
                    val host = LiveModel.HostBean()
                    liveModel.avRoomId = this.mAdapter.data[position].left_uid
                    liveModel.name = this.mAdapter.data[position].left_nickname
                    host.uid = this.mAdapter.data[position].left_uid
                    host.avatar = this.mAdapter.data[position].left_cover
                    host.username = this.mAdapter.data[position].left_nickname
                    liveModel.isSecret = this.mAdapter.data[position].left_secret == 1
                    liveModel.steamurl = this.mAdapter.data[position].left_steam_url
                    liveModel.cover = this.mAdapter.data[position].left_cover
                    liveModel.host = host
                    // The click only hands the model to the view model. The room screen is opened
                    // in gotoRoom, which runs when entenModelLiveData emits a non-null value.
                    viewModel.enterLiveRoom(liveModel)
                }
                com.galmeto.live.R.id.ivRight -> {
                    val liveModel = LiveModel()
                    val host = LiveModel.HostBean()
                    liveModel.name = this.mAdapter.data[position].right_nickname
                    liveModel.avRoomId = this.mAdapter.data[position].right_uid
                    host.uid = this.mAdapter.data[position].right_uid
                    host.avatar = this.mAdapter.data[position].right_cover
                    host.username = this.mAdapter.data[position].right_nickname
                    liveModel.cover = this.mAdapter.data[position].right_cover
                    liveModel.steamurl = this.mAdapter.data[position].right_steam_url
                    liveModel.isSecret = this.mAdapter.data[position].right_secret == 1
                    liveModel.host = host
                    viewModel.enterLiveRoom(liveModel)
                }
            }
        }
    }

    override fun initData(argments: Bundle?) {
    }

    override fun observeLiveData() {
        // Every emission, including later reloads, goes to the refresh helper. Only the first one
        // flips isFirstLoad and closes the dialog.
        viewModel.pkListLiveData.observe(this) {
            smartRefreshHelper.onFetchDataFinish(it)
            if (isFirstLoad) {
                isFirstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        }

        viewModel.entenModelLiveData.observe(this) {
            // Null emissions are ignored, so no navigation happens for them.
            it?.let {
                gotoRoom(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests the list on every resume, bypassing loadData, so no loading dialog is shown
        // here.
        viewModel.loadPkList()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        loadData()
    }

    override fun requestLayoutId(): Int = R.layout.layout_refresh_recyclerview

    private fun loadData() {
        if (isFirstLoad) {
            LoadingDialog.getInstance().showLoadingDialog(activity, "")
        }
        viewModel.loadPkList()
    }

    /**
     * Every row gets 6dp left and right insets and a 12dp top gap with no bottom gap. Consecutive
     * rows therefore end up 12dp apart, and each row is inset 6dp from the list edges.
     */
    class PKListItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val t = ViewUtil.dp2px(12f)
            val x = ViewUtil.dp2px(6f)

            outRect.set(x, t, x, 0)
        }
    }
    /**
     * The single model is wrapped in an ArrayList and sent as ROOM_LIST next to liveModel and
     * entenModel. This lets the room screen receive a one-item room list. Navigation goes through
     * PRouter with this fragment's context. A failure is only logged, and success needs no further
     * action here.
     */
    fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap){
        val arrayList = ArrayList<LiveModel>()
        arrayList.add(data.liveModel)
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("ROOM_LIST", arrayList).also {
                PRouter.navigation(context, it, object : PRouterCallBack {
                    override fun onSuccess() {

                    }

                    override fun onFail(type: PRouterCallBack.TYPE?, s: String?) {
                        LogUtil.error(s)
                    }

                })
            }
    }

}
