/*
 * Shows a vertical room list backed by RecommendAdapter, with a header that holds a horizontal
 * strip of rooms from followPlayingLiveData, or an image when that list is empty. It extends
 * BaseHomeSubPage, calls super in initView, lazyFetcher and observeLiveData, and adds the
 * follow-list load and its observers. Tapping tvFollow in the main list calls followHost, and the
 * model sent back on followLiveData is then removed and the strip reloaded. tabType is the state
 * shared by these methods: getFromType returns it, a strip tap sets it to "gz", and initView and
 * onResume set it back to "sjtj". gotoRoom builds an ARouter postcard and navigates through
 * PRouter.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FollowPlayingAdapter
import com.talbevia.live.activity.main.homepage.adapter.RecommendAdapter
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel.EnterRoomWrap
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.YcShareElement
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.bean.LiveModel

class FollowHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel> () {
    var tabType = "sjtj"
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private lateinit var followPlayingAdapter: FollowPlayingAdapter
    private lateinit var recyFollows: RecyclerView
    private lateinit var ivNoFollow: ImageView

    override fun setViewData(saveInstance: Bundle?) {
    }

    override fun gotoRoom(data: EnterRoomWrap) {
        // indexOf relies on LiveModel equality and gives -1 when the room is not in the main list.
        var index = adapter.data.indexOf(data.liveModel)
        // The room list handed to the live room comes from whichever list holds the room
        var roomList = ArrayList<LiveModel>()
        // For example, a room tapped in the strip that is absent from the main list gives index
        // -1, so the strip's list is sent as ROOM_LIST.
        if (index >= 0) {
            roomList.addAll(adapter.data)
        } else {
            roomList.addAll(followPlayingAdapter.data)
        }
        var postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", getFromType())
            .withSerializable("ROOM_LIST", roomList)
        if (null != findItemView(data.liveModel)) {
            postcard.withBundle(PRouter.OPTIONS, YcShareElement.buildOptionsBundle(activity!!, this))
                .withInt(PRouter.REQUEST_CODE, 123)
        }
        // A failure is only logged, and success does nothing more here.
        PRouter.navigation(context, postcard, object : PRouterCallBack {
            override fun onSuccess() {
            }

            override fun onFail(type: PRouterCallBack.TYPE?, msg: String?) {
                LogUtil.error(msg)
            }

        })
    }

    override fun findItemView(liveModel: LiveModel): View? {
        return null
    }

    override fun setTypeFilter(value: String) {

    }

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = RecommendAdapter()
        return adapter
    }

    override fun initData(argments: Bundle?) {
        super.initData(argments)
        // The strip adapter is created here, and initView needs it, so initData must run before
        // initView.
        followPlayingAdapter = FollowPlayingAdapter()
        followPlayingAdapter.setEnableLoadMore(false)
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        // The value is reset each time the view is built, clearing any "gz" left from a strip tap.
        tabType = "sjtj"
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Inflating against the RecyclerView with attachToRoot false gives the header proper
        // layout params; it is attached later through addHeaderView.
        val header =
            LayoutInflater.from(context).inflate(
                R.layout.layout_follow_header,
                requireView().findViewById(R.id.recycler_view),
                false
            )
        recyFollows = header.findViewById(R.id.recyFollows)
        ivNoFollow = header.findViewById(R.id.ivNoFollow)
        recyFollows.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyFollows.adapter = followPlayingAdapter
        adapter.addHeaderView(header)
        // Only tvFollow is handled; child clicks on any other id fall through the when and do
        // nothing.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onFollowClick(adapter, view, position)
        }
        followPlayingAdapter.setOnItemClickListener { adapter, view, position ->
            onPlayingItemClick(adapter, view, position)
        }
    }

    private fun onPlayingItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {
        // The position indexes the strip's own data, not the main list.
        var data = followPlayingAdapter.data
        val liveModel = data[position]
        viewModel.enterLiveRoom(liveModel)
        // Later getFromType calls return "gz" until onResume or initView resets the value.
        tabType = "gz"
    }

    private fun onFollowClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        when (view?.id) {
            R.id.tvFollow -> {
                viewModel.followHost(this.adapter.data.get(position))
            }
        }
    }

    override fun lazyFetcher(saveInstance: Bundle?) {
        super.lazyFetcher(saveInstance)
        // The follow strip loads after the base class load.
        viewModel.loadFollowList()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.followPlayingLiveData.observe(this) {
            onFollowListChanged(it)
        }
        viewModel.followLiveData.observe(this) {
            onLiveRemoved(it)
        }
    }

    /**
     * A null emission is ignored.
     */
    private fun onLiveRemoved(it: LiveModel?) {
        it?.let {
            removeLiveModel(it)
        }
    }

    private fun removeLiveModel(it: LiveModel) {
        // Removal relies on LiveModel equality with the emitted model; the strip is notified now
        // and refilled again when the reloaded list arrives.
        adapter.data.remove(it)
        viewModel.loadFollowList()
        adapter.notifyDataSetChanged()
        followPlayingAdapter.notifyDataSetChanged()
    }

    /**
     * A null list changes nothing. An empty list hides the strip but leaves its old data in the
     * adapter, because setNewData runs only for a non-empty list.
     */
    private fun onFollowListChanged(it: List<LiveModel>?) {
        it?.let {
            if (it.isEmpty()) {
                recyFollows.visibility = View.GONE
                ivNoFollow.visibility = View.VISIBLE
            } else {
                recyFollows.visibility = View.VISIBLE
                ivNoFollow.visibility = View.GONE
                followPlayingAdapter.setNewData(it.toList())
            }
        }
    }

    private fun updateEmptyState() {
        if (adapter.data.isEmpty()) {
            recyFollows.visibility = View.GONE
            ivNoFollow.visibility = View.VISIBLE
        } else {
            recyFollows.visibility = View.VISIBLE
            ivNoFollow.visibility = View.GONE
        }
    }

    override fun getFromType(): String {
        return tabType
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Each resume restores "sjtj", so returning from a room entered from the strip resets the
        // source type.
        tabType = "sjtj"
    }
}
