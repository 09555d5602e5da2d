/*
 * Shows one period's fan ranking for one user as a list, and writes the ranking total into a
 * TextView that sits in the host activity's layout. newInstance stores uid and type as arguments,
 * but they are only read back into fields in setUserVisibleHint, so initView and loadRankData
 * fetch nothing until the page has been made visible once. Results come back through the view
 * model's two LiveData. A result updates the total and passes the items to SmartRefreshHelper,
 * while an error marks the helper as failed and shows a zero total. Both handlers use
 * smartRefreshHelper, which is only created in initView.
 */
package com.galmeto.moudule.user.fansrank

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.FansRankAdapter

import kotlinx.android.synthetic.main.fragment_fans_rank_detail.*

class FansRankDetailFragment : BaseFragment<FansRankViewModel>() {
    private lateinit var smartRefreshHelper: SmartRefreshHelper<GuardianModel>
    private lateinit var rankadapter: FansRankAdapter
    private var uid: String = ""
    private var type: String = ""
    override fun requestLayoutId(): Int = R.layout.fragment_fans_rank_detail
    override fun setViewData(savedInstanceState: Bundle?) {}
    override fun initData(argments: Bundle?) {
        rankadapter = FansRankAdapter()
        rankadapter.setEnableLoadMore(false)
        rankadapter.setOnItemChildClickListener { adapter, view, i ->
            onRankItemChildClick(adapter, view, i)
        }
    }

    private fun onRankItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // A null entry at this position is ignored rather than opened.
        val guardModel=rankadapter.data[i]
        if(guardModel!=null){
            // Only the ll_fans_item child view is handled; child clicks on any other id do
            // nothing.
            when(view.id){
                R.id.ll_fans_item->{
                    // Opens the tapped user's profile page, passing that entry's uid as targetUid.
                    PRouter.navigate(mContext, ARouter.getInstance().build("/userCenter/UserInfoActivity")
                            .withString("targetUid",guardModel.uid))
                }
            }
        }
    }

    override fun initView(rootView: View?) {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = rankadapter
        // This fetch only runs when setUserVisibleHint has already stored uid before the view is
        // built; otherwise uid is still the empty default.
        if (!TextUtils.isEmpty(uid))
            viewModel?.fetchFansRank(uid, type)
        // page size 10, first page 0, refresh disabled; the callback reloads the rank list
        smartRefreshHelper = SmartRefreshHelper<GuardianModel>(rankadapter, recycler_view, refresh_layout, emptyView, 10, 0, false) {
            viewModel.fetchFansRank(uid, type)
        }
    }

    override fun observeLiveData() {
        viewModel.fansRankLiveData.observe(this, Observer { onRankResult(result = it) })
        viewModel.fansFieldLiveData.observe(this, Observer {
            onRankError(it)
        })
    }

    private fun onRankError(unit: Unit) {
        smartRefreshHelper.onFetchDataError()
        // tvTotalZhenzhuNum is looked up in the activity rather than this fragment's view, and the
        // safe calls skip the update if it is missing.
        activity?.findViewById<TextView>(R.id.tvTotalZhenzhuNum)?.text = getString(R.string.total_shell) + "0"
    }

    private fun onRankResult(result: CommonListResult<GuardianModel>?) {
        result?.also {
            // TextUtils.isEmpty also treats a null total as empty, so a null or empty total shows
            // the label followed by "0", and a total of "120" shows the label followed by "120".
            if (TextUtils.isEmpty(it.total)) {
                activity?.findViewById<TextView>(R.id.tvTotalZhenzhuNum)?.text = getString(R.string.total_shell) + "0"
            } else {
                activity?.findViewById<TextView>(R.id.tvTotalZhenzhuNum)?.text = getString(R.string.total_shell) + result.total
            }
            smartRefreshHelper.onFetchDataFinish(it.data)
        }
    }

    // The activity calls this right after creating its pages; while uid is still empty it does
    // nothing.
    fun loadRankData() {
        if (!TextUtils.isEmpty(uid))
            viewModel?.fetchFansRank(uid, type)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Each time the page becomes visible, the arguments are copied into the fields and the
            // list is fetched again; the as String casts throw if an argument is absent.
            uid = arguments?.getString(AppConstant.Fragment.fragmentData) as String
            type = arguments?.get(AppConstant.Fragment.fragmentType) as String
            viewModel?.fetchFansRank(uid, type)
        }
    }

    companion object {
        /**
         * uid and type are stored under fragmentData and fragmentType, the same keys that
         * setUserVisibleHint reads.
         */
        fun newInstance(uid: String, type: String) =
                FansRankDetailFragment().apply {
                    val bundle = Bundle()
                    bundle.putSerializable(AppConstant.Fragment.fragmentData, uid)
                    bundle.putSerializable(AppConstant.Fragment.fragmentType, type)
                    arguments = bundle
                }
    }
}
