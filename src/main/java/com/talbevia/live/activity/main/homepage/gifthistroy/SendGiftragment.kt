/*
 * Shows a list of gift-history records that the shared MainViewModel loads under the "send" tag,
 * and routes taps on a row's avatar or contact button. setViewData asks for the first load, and
 * the view model publishes the result on sendGiftLiveData. observeLiveData passes the non-null
 * entries to SmartRefreshHelper, which fills the adapter and handles the empty view and load-more.
 * Load-more asks for the same "send" history again. smartRefreshHelper is lateinit and only
 * assigned in initView, so data must not arrive before initView has run.
 */
package com.talbevia.live.activity.main.homepage.gifthistroy

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.talbevia.live.activity.main.homepage.adapter.GiftHistroyAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMConversationType

class SendGiftragment : BaseFragment<MainViewModel>() {

    private val mAdapter by lazy {
        GiftHistroyAdapter()
    }
    private lateinit var smartRefreshHelper: SmartRefreshHelper<GiftHistroyModel>

    /**
     * The position i indexes mAdapter.data directly. The avatar opens the user profile with that
     * row's uid as targetUid, and the contact button opens a one-to-one (C2C) private chat with
     * the same uid as peer.
     */
    private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        when (view.id) {
            com.luckylive.tv.R.id.circleImageView -> {
                val postcard = ARouter.getInstance()
                    .build("/userCenter/UserInfoActivity")
                    .withString("targetUid", (mAdapter.data[i]).uid)
                PRouter.navigate(activity, postcard)
            }

            R.id.tv_contact -> {
                val uid = (mAdapter.data[i]).uid
                val postcard = ARouter.getInstance()
                    .build("/message/private_chat")
                    .withSerializable(
                        "conv_type",
                        TIMConversationType.C2C
                    )
                    .withString("conv_peer", uid)
                PRouter.navigate(activity, postcard)
            }

        }
    }

    /**
     * A null list is dropped, so the helper and the adapter keep whatever they already show.
     */
    private fun onGiftListChanged(list: List<GiftHistroyModel>?){
        if (list != null) {
            smartRefreshHelper.onFetchDataFinish(list)
        }
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter.also {
            it.setOnItemChildClickListener { adapter, view, position ->
                onChildClick(adapter, view, position)
            }
        }

        // The helper takes over the recycler, the refresh layout and the empty view, and its
        // load-more callback re-requests the "send" history through the view model.
        smartRefreshHelper = SmartRefreshHelper<GiftHistroyModel>(mAdapter, requireView().findViewById<RecyclerView>(R.id.recycler_view),requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),requireView().findViewById<CommonEmptyView>(R.id.emptyView),10,0,false, onLoadMore = {viewModel.loadGiftHistory("send")} )
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun requestLayoutId(): Int = R.layout.fragment_send_giftragment

    override fun initData(argments: Bundle?) {

    }

    override fun observeLiveData() {
        // filterNotNull removes null rows. A null list stays null and is then ignored by
        // onGiftListChanged.
        viewModel.sendGiftLiveData.observe(this,{onGiftListChanged(it?.filterNotNull())})
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.loadGiftHistory("send")
    }

}
