/*
 * Lists the gifts the user has received. initView wires the recycler, the adapter, child-click
 * handling and a SmartRefreshHelper. setViewData starts the first load of "receive" history.
 * observeLiveData passes each emitted list, with null entries removed, to the helper. A tap on an
 * avatar opens that user's info page, and a tap on contact opens a one-to-one private chat with
 * the same uid.
 */
package com.talbevia.live.activity.main.homepage.gifthistroy

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.talbevia.live.activity.main.homepage.adapter.GiftHistroyAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.tencent.imsdk.TIMConversationType
import kotlinx.android.synthetic.main.fragment_send_giftragment.*

class ReceiveGiftFragment : BaseFragment<MainViewModel>() {
    // The Lazy instance is kept so the adapter is built on first access, when initView assigns it
    // to the recycler.
    private val adapterLazy = lazy { GiftHistroyAdapter() }
    private val giftAdapter by adapterLazy
    private lateinit var smartRefreshHelper: SmartRefreshHelper<GiftHistroyModel>

    private fun onDataFetched(fragment: ReceiveGiftFragment, list: List<GiftHistroyModel>?) {
        // A null emission is dropped, so the helper is not told that this fetch finished.
        list?.let { fragment.smartRefreshHelper.onFetchDataFinish(it) }
    }

    private fun onChildClick(fragment: ReceiveGiftFragment, adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

        // view!! throws if the listener reports no view. The avatar id comes from
        // com.luckylive.tv.R and the contact id from this module's R. A view matching neither does
        // nothing.
        when (view!!.id) {
            com.luckylive.tv.R.id.circleImageView -> {//头像
                val postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity")
                    .withString("targetUid", giftAdapter.data[position].uid)
                PRouter.navigate(fragment.activity, postcard)
            }
            R.id.tv_contact -> {//联系ta
                val uid = giftAdapter.data[position].uid
                // The peer is the row's uid and the conversation type is C2C, so the chat opens
                // one-to-one with the gift's counterpart.
                val postcard = ARouter.getInstance().build("/message/private_chat").withSerializable("conv_type", TIMConversationType.C2C).withString("conv_peer", uid)
                PRouter.navigate(fragment.activity, postcard)
            }
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_send_giftragment
    }

    override fun initData(argments: Bundle?) {
    }

    override fun initView(rootView: View?) {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = giftAdapter
        giftAdapter.setOnItemChildClickListener { adapter, view, position -> onChildClick(this, adapter, view, position) }

        // The callback ignores the page it is given and always reloads the "receive" history, so
        // every refresh or load-more issues the same request.
        smartRefreshHelper = SmartRefreshHelper(
            giftAdapter, recycler_view, refresh_layout, emptyView,
            10, 0, false
        ) { page -> viewModel.loadGiftHistory("receive") }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun observeLiveData() {
        // The fragment is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.receiveGiftLiveData.observe(this, Observer {
            onDataFetched(this, it?.filterNotNull())
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // This is the first load. Later loads come from the refresh helper's callback.
        viewModel.loadGiftHistory("receive")
    }
}
