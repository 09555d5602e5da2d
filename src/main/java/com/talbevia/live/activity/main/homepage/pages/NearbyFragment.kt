/*
 * A home-page sub-page that lists NearbyModel items through NearbyAdapter and a
 * SmartRefreshHelper, reporting "fj" as its from type. lazyFetcher asks the view model to load the
 * list by that tag. Each nearbyLiveData emission is passed to the refresh helper, and the first
 * emission also closes the loading dialog opened by the first fetch; isFirstLoad2 ties these two
 * steps together. Item child clicks open the user's profile, enter a live room when the user is
 * online, or open a private chat once the server check allows it. gotoRoom and handleShareElement
 * link list items to the viewer room and back.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FollowPlayingAdapter
import com.talbevia.live.activity.main.homepage.adapter.NearbyAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.widget.LoadingDialog
import com.tencent.imsdk.TIMConversationType
import kotlinx.android.synthetic.main.fragment_home_page.*

class NearbyFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    override fun setTypeFilter(typeFilter: String) {}

    // This adapter is the one attached to recycler_view and searched by findItemView, gotoRoom and
    // handleShareElement.
    private lateinit var mAdapter: NearbyAdapter
    // Holds the adapter returned by createAdapter; it is not the adapter attached to
    // recycler_view.
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    // Stays true until the first list result arrives, so the loading dialog is shown and dismissed
    // only around the first fetch.
    private var isFirstLoad2 = true

    //from_type:	xr-交友    fj-附近
    override fun getFromType(): String
        = "fj"

    // Created in initView; the nearbyLiveData observer calls it, so initView must run before any
    // data arrives.
    private lateinit var smartRefreshHelper: SmartRefreshHelper<NearbyModel>

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    private fun loadData() {
        viewModel.loadListByTag(getFromType())
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.nearbyLiveData.observe(this){
            // The refresh helper gets every result, whether it comes from the first load or from a
            // later refresh.
            smartRefreshHelper.onFetchDataFinish(it)
            if(isFirstLoad2){
                isFirstLoad2 = false;
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        }
    }

    /**
     * 懒加载
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        // Later fetches, such as the refresh callback passed to SmartRefreshHelper, skip the
        // dialog because the first result has already cleared the flag.
        if (isFirstLoad2) {
            LoadingDialog.getInstance().showLoadingDialog(activity, "")
        }
        loadData()
    }

    override fun findItemView(data: LiveModel): View? {
        // The match is by cover, and the item view is looked up by R.id.cardview; the result is
        // null when the item is not laid out.
        val position = mAdapter.data.indexOfFirst { it.cover == data.cover }
        if (position != -1) {
            return mAdapter.getViewByPosition(recycler_view, position, R.id.cardview)
        }
        return null
    }

    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // Copies the current list, casting each item to LiveModel, so the room screen receives the
        // whole list under ROOM_LIST.
        val list = ArrayList<LiveModel>()
        mAdapter.data.forEach {
            list.add(it as LiveModel)
        }

        val postCard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel).withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", getFromType()).withSerializable("ROOM_LIST", list)

        // The request code 123 is attached, and liveModel recorded, only when the tapped item's
        // view is currently on screen.
        if (findItemView(data.liveModel) != null) {
            liveModel = data.liveModel
            postCard.withInt(PRouter.REQUEST_CODE, 123)
        }
        PRouter.navigateWithCallback(context, postCard, object : PRouterCallBack {
            override fun onSuccess() {}

            override fun onFail(type: PRouterCallBack.TYPE?, s: String?) {
                // A navigation failure is only logged; nothing is shown to the user.
                LogUtil.error(s)
            }
        })

    }

    override fun handleShareElement(shareElementInfo: ShareElementInfo<*>) {
        val data = shareElementInfo.data
        val liveModel = data as LiveModel
        liveModel.let {
            // Stays -1 if no cover matches; the loop does not stop early, so the last item with a
            // matching cover wins.
            var currentPos = -1
            this.liveModel = it
            mAdapter.data.forEachIndexed { index, homeLiveModel ->
                if (homeLiveModel.cover == it.cover) {
                    currentPos = index
                }
            }
            recycler_view.layoutManager?.let { it.scrollToPosition(currentPos) }
        }
    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = FollowPlayingAdapter()
        return adapter
    }

    override fun initView(rootView: View?) {
        mAdapter = NearbyAdapter()
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mAdapter

        // The refresh callback calls lazyFetcher(null), so a refresh goes through the same load
        // path as the first fetch.
        smartRefreshHelper = SmartRefreshHelper(
            mAdapter,
            recycler_view,
            refresh_layout,
            emptyView,
            0, 0, false
        ) {
            lazyFetcher(null)
        }

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Gives the adapter position of the first attached child, or null when no children
                // are attached.
                val topPosition = recyclerView.layoutManager!!.getChildAt(0)?.let {
                    recyclerView.layoutManager!!.getPosition(it)
                }
                // Reports true whenever the list is not showing position 0 at the top; for
                // example, a top position of 3 or an empty list gives true, and 0 gives false.
                getRefreshListener()?.onTopStateChanged(topPosition == null || topPosition != 0)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val nearbyModel = mAdapter.data[position]

            nearbyModel?.let {
                when (view.id) {
                    com.luckylive.tv.R.id.iv_nearby_avatar -> {
                        val postCard =
                            ARouter.getInstance().build("/userCenter/UserInfoActivity")
                                .withString("targetUid", nearbyModel.uid)

                        PRouter.navigate(mContext, postCard)
                    }
                    R.id.tv_nearby_isliving -> {
                        // Only online_live == 1 counts as live; any other value shows a toast
                        // saying the host is not live.
                        if(nearbyModel.online_live==1){
                            viewModel.enterLiveRoom(nearbyModel)
                        }else{
                            ToastUtil.show(context, "主播未开播")
                        }
                    }
                    R.id.tv_nearby_personalletter -> {
                        // The server check runs with the current user id and the target uid
                        // converted to Int; a non-numeric uid makes toInt throw before the request
                        // is made. On success, a C2C chat with that uid is opened.
                        ReposityManager.getInstance().getReposity(RoomReposity::class.java)
                            .isPrivateMsgAndLinkMac(UserInfoManager.getUserId(), it.uid.toInt(), 1)
                            .subscribe({
                                val postCard =
                                    ARouter.getInstance().build("/message/private_chat")
                                        .withSerializable(
                                            "conv_type",
                                            TIMConversationType.C2C
                                        )
                                        .withString("conv_peer", nearbyModel.uid)

                                PRouter.navigate(context, postCard)
                            },
                                { e ->
                                    if (e is RenovaceException) {
                                        // Code 400 shows a tip with the server's message and a
                                        // become-member button that opens VipNobleActivity. Code
                                        // 401 only shows a toast, and other codes of this
                                        // exception type do nothing.
                                        if (e.code == 400) {
                                            CommonTipDialog.TipBuild()
                                                .setContent(e.message!!)
                                                .setPositiveText(getString(R.string.string_become_member))
                                                .isNeedCancelBtn(true)
                                                .setListener(object : BaseDialogFragment.BaseDialogListener {
                                                    override fun onDialogPositiveClick(
                                                        dialog: DialogFragment,
                                                        any: Any
                                                    ) {
                                                        val postCard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 7)
                                                        PRouter.navigate(
                                                            context,
                                                            postCard
                                                        )
                                                    }

                                                })
                                                .build()
                                                .show(supportFM)
                                        } else if (e.code == 401) {
                                            ToastUtil.show(context, e.message)
                                        }
                                    } else {
                                        // Any other error shows its message as a toast.
                                        ToastUtil.show(context, e.message)
                                    }
                                })
                    }
                }
            }
        }
    }

    override fun requestLayoutId(): Int {
        return super.requestLayoutId()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
