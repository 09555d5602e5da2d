/*
 * Base screen for room user lists. Subclasses supply initViews, loadData and removeItem, while
 * this class wires the adapter, the RecyclerView, the refresh helper and the ViewModel's four
 * LiveData streams. Load and search results replace the shown list, and removals and additions
 * edit it in place.
 */
package com.galmeto.moudule.user.manage

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.ManagerSettingListAdapter
import kotlinx.android.synthetic.main.activity_setting_manage.*

abstract class BaseManageSetActivity<T : ManageSetViewModel> : BaseActivity<T>() {
    lateinit var adapter : BaseQuickAdapter<ManagerModel, BaseViewHolder>
    // This list is handed to the adapter through setNewData, and BaseQuickAdapter keeps this same
    // list as adapter.data. Edits made through either one therefore stay in step with the
    // positions used by the item click handler.
    private var managerList: MutableList<ManagerModel> = mutableListOf()
    private lateinit var smartRefreshHelper: SmartRefreshHelper<ManagerModel>

    override fun observeLiveData() {
        viewModel.manageListLiveData.observe(this, Observer { list->
            list?.let {
                managerList.clear()
                managerList.addAll(it)
                adapter.setNewData(managerList)
                adapter.notifyDataSetChanged()
                smartRefreshHelper.onFetchDataFinish(managerList)
            }
        })
        // Search results replace the list just as a full load does, and an empty result also shows
        // a toast.
        viewModel.searchListLiveData.observe(this, Observer { list->
            list?.let {
                managerList.clear()
                managerList.addAll(it)
                adapter.setNewData(managerList)
                adapter.notifyDataSetChanged()
                smartRefreshHelper.onFetchDataFinish(managerList)
                if (it.isEmpty()){
                    ToastUtil.show(this, "搜索无结果")
                }
            }
        })
        viewModel.removeLiveData.observe(this, Observer { model->
            adapter.data.remove(model)
            adapter.notifyDataSetChanged()
        })
        viewModel.addLiveData.observe(this, Observer { model->
            adapter.addData(model!!)
            adapter.notifyDataSetChanged()
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_setting_manage
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must run first because it fills route fields such as the subclasses' roomUid,
        // which their initViews and loadData dereference with !!.
        ARouter.getInstance().inject(this)
        adapter = ManagerSettingListAdapter()

        // A click on any child view of a row asks the subclass to remove that row's model. The row
        // disappears only when removeLiveData later emits that model.
        adapter.setOnItemChildClickListener { _, _, position ->
            removeItem(managerList[position])
        }

        initViews()

        val manager = LinearLayoutManager(this)
        recycler_view.layoutManager = manager
        recycler_view.adapter = adapter

        //数据请求
        loadData()
        // The helper's callback reruns loadData, and each list observer reports the fetched rows
        // back to it through onFetchDataFinish.
        smartRefreshHelper = SmartRefreshHelper(adapter, recycler_view, refresh_layout, emptyView, 0, 0, false){
            loadData()
        }
    }

    abstract fun initViews()
    abstract fun removeItem(model: ManagerModel)
    abstract fun loadData()
}
