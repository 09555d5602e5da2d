/*
 * Shows one of two blacklists chosen by the routed type: type 0 reads blocked users stored locally
 * in BlockSp, and type 1 loads a live-room blacklist through the view model. setViewData builds
 * the adapter and a SmartRefreshHelper, whose refresh calls requestPage. observeLiveData passes
 * each loaded live-room page to the helper and refreshes again after an unblock. Tapping an item
 * child unblocks it: locally for type 0, or through the view model for type 1.
 */
package com.galmeto.moudule.user.block

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BlockUser
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.BlockSp
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.BlockUserAdapter
import com.galmeto.moudule.user.setting.BlackListViewModel
import kotlinx.android.synthetic.main.activity_block_user.*
import kotlin.jvm.JvmField

@Route(path = "/userCenter/BlockUserActivity")
class BlockUserActivity : BaseActivity<BlackListViewModel>() {
    /**
     * ARouter fills this from the route extras. Only 0 and 1 are handled; any other value leaves
     * the list empty and keeps the generic title.
     */
    @Autowired
    @JvmField var type:Int = 0
    private lateinit var smartRefreshHelper: SmartRefreshHelper<BlockUser>
    private lateinit var adapter:BaseQuickAdapter<BlockUser, BaseViewHolder>


    override fun initView(contentView: View?) {
        super.initView(contentView)
        // type must be injected before setViewData and requestPage branch on it.
        ARouter.getInstance().inject(this)
    }

    /**
     * For type 0, pageNo is ignored and the whole stored list replaces the adapter data. For type
     * 1, rows arrive later through anchorBlackListLiveData.
     */
    private fun requestPage(pageNo:Int) {
        when(type) {
            0->{
                title = getString(R.string.user_blacklist)
                adapter.setNewData(BlockSp.blockUser)
            }
            1->{
                title = getString(R.string.live_blacklist)
                viewModel.loadAnchorBlackList(pageNo)
            }
        }
    }

    override fun observeLiveData() {
        // Fires after a type 1 unblock, so the list is reloaded without the removed user.
        viewModel.blackCancelLiveData.observe(this,Observer {
            //刷新列表
            smartRefreshHelper.refresh()
        })
        //加载直播间黑名单
        viewModel.anchorBlackListLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataFinish(it)
        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_block_user

    override fun setViewData(savedInstanceState: Bundle?) {
        title =  getString(R.string.black_list)
        adapter = BlockUserAdapter()
        val layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = layoutManager
        if (type == 0) { //用户黑名单不需要分页
            // Only the boolean argument differs between the two branches.
            smartRefreshHelper = SmartRefreshHelper(adapter, recycler_view, refresh_layout, emptyView, 20, 20 ,false, ::requestPage)
        }else{
            smartRefreshHelper = SmartRefreshHelper(adapter, recycler_view, refresh_layout, emptyView, 20, 20 ,true, ::requestPage)
        }
        smartRefreshHelper.refresh()
        //不需要上拉加载更多
        refresh_layout.setEnableLoadMore(false)

        adapter.setOnItemChildClickListener { adapter, view, position ->
            //取消拉黑
            when(type) {
                0->{
                    // Type 0 removes the entry's auid from local storage and redraws the list
                    // here, because no network call or LiveData is involved.
                    BlockSp.removeBlockUser(this@BlockUserActivity.adapter.data[position].auid)
                    this@BlockUserActivity.adapter.notifyDataSetChanged()
                }
                1->{
                    // Sends the "del" action for the current user. Its result comes back through
                    // blackCancelLiveData, which refreshes the list.
                    viewModel.blockOrUnblockUser(UserInfoManager.getUserId().toString(),this@BlockUserActivity.adapter.data[position].auid,"del")
                }
            }
        }


    }


}
