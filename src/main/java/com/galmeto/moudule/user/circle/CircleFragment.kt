/*
 * Shows a paged list of circle posts for the user whose id arrives in the "targetUid" argument,
 * with data coming from CircleVm. initData reads that id, initView binds the RecyclerView to a
 * SmartRefreshHelper whose load-more calls loadPage, and setViewData requests the first page.
 * Results come back through three LiveData observers that update the shared adapter. A user whose
 * level is below EnvironmentConfig.level sees at most three posts plus a footer linking to the
 * level page. A PubCircleEvent on EventBus refreshes the list, between registration in onCreate
 * and removal in onDestroy.
 */
package com.galmeto.moudule.user.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.event.PubCircleEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.moudule.user.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe

class CircleFragment : BaseFragment<CircleVm>() {

    private lateinit var smartRefreshHelper: SmartRefreshHelper<CircleModel>
    private var targetUid = 0

    /**
     * targetUid is read when the adapter is first accessed, so a later change to targetUid does
     * not reach it. The callbacks pass item actions to the view model, whose results return
     * through the LiveData observers.
     */
    private val adapter: CircleAdapter by lazy {
        CircleAdapter(targetUid.toString()).apply {
            followCallback = {
                viewModel.toggleFollow(it)
            }
            likeCallback = viewModel::fcLikeOrUnlike
            deleteCallback = {
                viewModel.deleteCircle(it)
            }
        }
    }

    /**
     * This is null when the fragment has no activity. The label fills the required level into the
     * level_unloack string.
     */
    private val footerView by lazy {
        activity?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.footer_circle_end, null)
            view.findViewById<TextView>(R.id.tvCircle).text = AppCache.getContext().resources.getString(R.string.level_unloack).format(EnvironmentConfig.level.toString())
            view.setOnClickListener {
                PRouter.openUrl(view.context, "/userCenter/userLevel")
            }
            view
        }
    }

    override fun initData(argments: Bundle?) {
        argments?.run {
            targetUid = getInt("targetUid")
        }
    }


    override fun initView(rootView: View?) {
        val layoutManager = LinearLayoutManager(mContext)
        val recycleView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        with(recycleView)
        {
            this.layoutManager = layoutManager
            adapter = this@CircleFragment.adapter
        }
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            recycleView,
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            10, 0, enableLoadMore = true, onLoadMore = {
                loadPage(it)
            })
    }

    /**
     * Turns a zero-based index into a one-based page number, so loadPage(0) requests page 1.
     */
    private fun loadPage(it: Int) {
        viewModel.loadCircles(it + 1, targetUid)
    }

    override fun observeLiveData() {
        viewModel.circleLiveData.observe(this, this::onListChanged)
        viewModel.followLiveData.observe(this, this::onFollowChanged)
        viewModel.delCircleLiveData.observe(this, this::onModelDeleted)
    }

    /**
     * A null list marks a failed fetch.
     */
    private fun onListChanged(circles: List<CircleModel>?) {
        if (circles == null) {
            smartRefreshHelper.onFetchDataError()
        } else {
            // With no user info held, the full result is passed on without a level limit.
            val currentUserInfo = UserInfoManager.userInfo
            if (currentUserInfo == null)
                smartRefreshHelper.onFetchDataFinish(circles)
            currentUserInfo?.let { userInfo ->
                // Users below the required level only see the first three posts
                if (userInfo.level < EnvironmentConfig.level) {
                    // For example, with user level 2, a required level of 5 and 8 posts returned,
                    // only posts 0 to 2 are shown. Old footers are removed first so that repeated
                    // loads do not stack them.
                    if (circles.size >= 3)
                        smartRefreshHelper.onFetchDataFinish(circles.subList(0, 3))
                        .also {
                            adapter.removeAllFooterView()
                            adapter.addFooterView(footerView)
                        }
                    else
                    smartRefreshHelper.onFetchDataFinish(circles)
                    // This runs in both branches of the level check, so a limited user never pages
                    // further, even with fewer than three posts.
                    adapter.loadMoreEnd(true)
                } else
                    smartRefreshHelper.onFetchDataFinish(circles)
            }
        }
    }

    /**
     * Follow state belongs to the author, so every loaded post with the same uid is updated. A
     * full refresh covers the several rows that may change.
     */
    private fun onFollowChanged(circleModel: CircleModel) {
        val isFollow = circleModel.isIs_follow
        adapter.data.forEach {
            if (it.uid == circleModel.uid)
                it.isIs_follow = isFollow
        }
        adapter.notifyDataSetChanged()
    }

    private fun onModelDeleted(circleModel: CircleModel) {
        // The lookup relies on CircleModel equality. Removing row 0 triggers a full refresh, while
        // any other row gets an item-removed notification.
        if (adapter.data.contains(circleModel)) {
            val pos = adapter.data.indexOf(circleModel)
            adapter.data.remove(circleModel)
            if (pos == 0)
                adapter.notifyDataSetChanged()
            else
                adapter.notifyItemRemoved(pos)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this)
        // Load-more is turned off at creation for users below the required level, before any page
        // arrives.
        UserInfoManager.userInfo?.let { userInfo ->
            if (userInfo.level < EnvironmentConfig.level)
                adapter.setEnableLoadMore(false)
        }
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(pubCircleEvent: PubCircleEvent) {
        // Publishing a post reloads the list from the start.
        smartRefreshHelper.refresh()
    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        loadPage(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The id is stored under the same "targetUid" key that initData reads, and it defaults to
         * 0.
         */
        fun newInstance(targetUid: Int = 0) = CircleFragment().apply {
            arguments = Bundle().apply {
                putInt("targetUid", targetUid)
            }
        }
    }

}
