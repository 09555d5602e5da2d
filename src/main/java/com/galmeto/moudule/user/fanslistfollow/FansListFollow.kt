/*
 * Shows a paged list of either a user's fans or the users they follow, chosen by the routed type,
 * and lets the viewer follow or unfollow each row. initView wires the adapter into
 * SmartRefreshHelper and starts the first refresh. From then on the helper asks loadData for each
 * page, and the view model's listener feeds the results back to it. Follow results arrive on
 * followLiveData and flip the matching row in place.
 */
package com.galmeto.moudule.user.fanslistfollow

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.FansFollowAdapter
import kotlinx.android.synthetic.main.fanslistfollow.*

@Route(path = "/userCenter/FansFollow")
class FansListFollow : BaseActivity<FansListFollowViewModel>() {

    private lateinit var listData: FansFollowAdapter
    private lateinit var smartRefreshHelper: SmartRefreshHelper<CpncernModel>
    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Injection has to run first because it fills type and uid, which the fallback below and
        // every loadData call read.
        ARouter.getInstance().inject(this)
        // uid is an optional route argument that defaults to 0, so a missing or non-positive value
        // shows the signed-in user's own list.
        if (uid <= 0) {
            uid = UserInfoManager.getUserId()
        }

        val layoutManager = LinearLayoutManager(this)
        listData = FansFollowAdapter()
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = listData

        // The helper's page number is shifted by one before loading, so its page 0 requests page 1
        // from the server.
        smartRefreshHelper = SmartRefreshHelper(listData, recycler_view, refresh_layout, emptyView, 10, 0, true) { page ->
            loadData(page + 1)
        }
        smartRefreshHelper.refresh()

        listData.setOnItemChildClickListener { _, view, position ->
            val data = listData.data[position]
            if (data != null) {
                if (view.id == R.id.tvFollow) {
                    //判断是关注还是取消关注
                    val type = if ((listData.data[position] as CpncernModel).isIs_concern()) "cancel" else "follow"
                    viewModel.followUser((listData.data[position] as CpncernModel), type)
                }
                if (view.id == R.id.ivCover) {
                    //跳转到个人主页
                    PRouter.navigation(this, ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", data.uid))
                }
            }
        }
    }

    @Autowired()
    @JvmField
    var type = 0  // 0是粉丝，1是关注

    @Autowired(required = false)
    @JvmField
    var uid = 0

    fun loadData(page: Int) {
        // Only 0 (fans) and 1 (following) load anything, and any other type leaves the list empty.
        // The title is set again on every page request.
        if (type == 0) {
            setTitle(getString(R.string.fans))
            viewModel.loadFansList(uid, page)
        } else if (type == 1) {
            setTitle(getString(R.string.follow))
            viewModel.loadConcernList(uid, page)
        }
    }

    override fun observeLiveData() {
        viewModel.setListener(object : FansListFollowViewModel.FollowFansListner {
            override fun onError() {
                smartRefreshHelper.onFetchDataError()
            }

            override fun onDataLoaded(npi: Int, data: List<CpncernModel>) {
                smartRefreshHelper.onFetchDataFinish(data)
            }
        })

        viewModel.followLiveData.observe(this, Observer {
            if (it != null) {
                // indexOf matches the model by equals against the current adapter list, and the
                // update is dropped when the model is not found.
                val changedPosition = listData.data.indexOf(it.cpncernModel)
                if (changedPosition < 0) return@Observer
                // The stored flag is toggled rather than set from the wrapper's following value,
                // so a row at false becomes true after a successful follow.
                val isFollowing = (listData.data[changedPosition] as CpncernModel).isIs_concern()

                (listData.data[changedPosition] as CpncernModel).setIs_concern(!isFollowing)
                listData.notifyItemChanged(changedPosition)
            }
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.fanslistfollow
    }
}
