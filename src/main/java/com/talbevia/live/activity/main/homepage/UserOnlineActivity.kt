/*
 * Shows online users in a two-column staggered grid with pull-to-refresh, and sends taps on an
 * item's avatar, call or chat button to other screens through ARouter postcards. Data moves in one
 * loop: requestData asks the view model to load users, the observer on onlineUserLiveData adjusts
 * the footer, and the list goes to SmartRefreshHelper, which fills the adapter. initView must run
 * before observeLiveData and setViewData, because both use the lateinit adapter and helper that
 * initView creates.
 */
package com.talbevia.live.activity.main.homepage

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.UserOnlineAdapter
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.OnlineUserModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMConversationType

@Route(path = "/main/UserOnlineActivity")
class UserOnlineActivity : BaseActivity<HomeSubPageViewModel>() {

    private lateinit var adapter: BaseQuickAdapter<OnlineUserModel, BaseViewHolder>
    private lateinit var smartRefreshHelper: SmartRefreshHelper<OnlineUserModel>
    private var footerEmptyView: View? = null

    private fun requestData() {
        viewModel.loadOnlineUsers()
    }

    // Spacing for a two-column grid: outer edges get a full gap, the middle gets half on each side
    inner class TopItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Even positions get a full left gap and a half right gap, and odd positions get the
         * reverse, so every column edge sums to one full gap. For example, if 9dp is 27px,
         * position 4 gets (27, 27, 13, 0) and position 5 gets (13, 27, 27, 0), because offset / 2
         * uses integer division.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val params = view.layoutParams as RecyclerView.LayoutParams

            val index = params.viewLayoutPosition % 2
            val offset = ViewUtil.dp2px(9).toInt()
            if(index == 0) {
                outRect.set(offset, offset, offset / 2, 0)
            } else {
                outRect.set(offset / 2, offset, offset , 0)
            }
        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        setTitle(getString(R.string.user_online))

        adapter = UserOnlineAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val emptyView = findViewById<CommonEmptyView>(R.id.emptyView)

        // The trailing lambda is the helper's reload callback; it reuses requestData, so refresh
        // and reload go through the same view model call.
        smartRefreshHelper = SmartRefreshHelper<OnlineUserModel>(adapter, recyclerView, refreshLayout, emptyView, 0, 0, false) {
            requestData()
        }

        val layoutManager= StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager


        val decoration = TopItemDecoration()
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(decoration)

        // This button triggers the same reload as pull-to-refresh.
        findViewById<Button>(R.id.refresh).setOnClickListener {
            requestData()
        }

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The row is read from the adapter passed to the callback by position; rows with
                // an empty id return early, so no screen opens for them.
                var userItem: OnlineUserModel = adapter.data[position] as OnlineUserModel
                if (TextUtils.isEmpty(userItem.getId())) {
                    return
                }


                when (view.id) {
                    com.luckylive.tv.R.id.circleImageView -> {
                        val postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity")
                            .withString("targetUid", (adapter.data[position] as OnlineUserModel).getId())
                        PRouter.navigate(this@UserOnlineActivity, postcard)
                    }

                    R.id.tv_phone_call -> {
                        if(Utility.isFastDoubleClick()) {
                            // Only status 1 opens an outgoing video call, with isActiveCall set to
                            // true; any other status only shows a toast.
                            var dialStatus = userItem.getStatus()
                            if(dialStatus == 1) {
                                val postcard = ARouter
                                    .getInstance()
                                    .build("/peiliao/VideoChatActivity")
                                    .withString("peerId", userItem.getId())
                                    .withBoolean("isActiveCall", true)
                                PRouter.navigate(this@UserOnlineActivity, postcard)
                            } else {
                                ToastUtil.show(AppCache.getApp(), "\u4f54\u7dda\u4e2d")
                            }
                        }
                    }

                    R.id.tv_private_chat -> {
                        // The chat screen gets a one-to-one (C2C) conversation type and the user's
                        // id as the peer.
                        val postcard = ARouter
                            .getInstance()
                            .build("/message/private_chat")
                            .withSerializable("conv_type", TIMConversationType.C2C)
                            .withString("conv_peer", userItem.getId())


                        PRouter.navigate(this@UserOnlineActivity, postcard)

                    }
                }
            }
        })

    }

    override fun observeLiveData() {
        // A null result skips the footer logic but still reaches onFetchDataFinish. An empty list
        // removes the footer, and a non-empty list adds it only when none is attached, so repeated
        // loads never stack footers.
        viewModel.onlineUserLiveData.observe(this, Observer {
            if(it != null) {
                if(it.size == 0) {
                    adapter.removeAllFooterView()
                } else {
                    if(adapter.footerLayoutCount == 0) {
                        adapter.addFooterView(footerEmptyView)
                    }
                }
            }
            smartRefreshHelper.onFetchDataFinish(it)
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // footerEmptyView stays null until this line, yet the observer adds it as a footer, so it
        // is inflated before the first request is sent. Passing the RecyclerView as parent with
        // false gives it layout params without attaching it.
        footerEmptyView = layoutInflater.inflate(R.layout.footer_empty_view, findViewById<RecyclerView>(R.id.recycler_view), false)
        // The footer may show together with the adapter's empty view, but the header may not.
        adapter.setHeaderFooterEmpty(false, true)
        // This is the first load; later loads come only from the refresh helper or the refresh
        // button.
        requestData()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_online
    }

}
