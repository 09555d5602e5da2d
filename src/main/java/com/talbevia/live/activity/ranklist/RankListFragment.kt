/*
 * Shows one ranking board, chosen by the posi argument, as a header holding the top three entries
 * above a scrolling list of the rest. The header's radio group sets the period (day, week or
 * month), and its hide toggle changes the user's hidden state on the server. Each change calls
 * fetchRankList, which asks RankingListViewModel for data. The result arrives through LiveData in
 * onRankListLoaded, which splits it between header and adapter. initData must run before initView,
 * because it sets posi and builds the lateinit adapter. Scrolling turns the header's scroll offset
 * into a progress value for scrollProgressListener.
 */
package com.talbevia.live.activity.ranklist

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.widght.RankHeadTopView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

class RankListFragment : BaseFragment<RankingListViewModel>() {
    companion object {
        const val TYPE_CONSUME: String = "consume"
        const val TYPE_RECHARGE: String = "recharge"
        const val TYPE_DAILY: String = "daily"
        const val TYPE_WEEK: String = "week"
        const val TYPE_MONTH: String = "month"

        /**
         * Key under which newInstance stores the board type; initData reads it back, and
         * getKeyPosi exposes it to other code.
         */
        private val KEY_POSI: String = "posi"
        fun newInstance(posi: String): RankListFragment {
            var bundle: Bundle = Bundle();
            var fragment = RankListFragment()
            bundle.putString(KEY_POSI, posi)
            fragment.arguments = bundle
            return fragment
        }

        fun getKeyPosi(): String {
            return KEY_POSI;
        }
    }

    /**
     * Board type, empty until initData reads it from the arguments; it is passed to both the
     * adapter and every ranking request.
     */
    var posi: String = ""
    /**
     * Reading this in initView before initData has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rankListAdapter: RankListAdapter
    lateinit var header: RankHeadTopView
    /**
     * Period sent with each request; it starts at daily and is changed only by the header's radio
     * group.
     */
    var type: String = TYPE_DAILY

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun observeLiveData() {
        viewModel.getRankListLiveData().observe(this, ::onRankListLoaded)
        viewModel.getRankListLiveErrorData().observe(this, ::onErrorReceived)
    }

    override fun initView(rootView: View?) {
        var recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = rankListAdapter
        recyclerView.addItemDecoration(
            CusDividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )

        // Inflated with flContent as the parent only for layout params, not attached; it is then
        // added as the adapter header, so it scrolls with the list. The cast requires the layout's
        // root to be a RankHeadTopView.
        header = LayoutInflater.from(context)
            .inflate(
                R.layout.layout_ranking_header,
                requireView().findViewById<FrameLayout>(R.id.flContent),
                false
            ) as RankHeadTopView
        rankListAdapter.setHeaderView(header)
        header.checkedChangeListener = (object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // An id not listed keeps the previous type, but the list is still fetched again.
                when (checkedId) {
                    com.luckylive.tv.R.id.rbDay -> type = TYPE_DAILY
                    com.luckylive.tv.R.id.rbWeek -> type = TYPE_WEEK
                    com.luckylive.tv.R.id.rbMonth -> type = TYPE_MONTH
                }
                fetchRankList()
            }

        })

        header.hideRankListener = (object : RankHeadTopView.HideRankChangeListener {
            @SuppressLint("CheckResult")
            override fun hideRankChange(hide: Boolean): Boolean {
                // hiding from the ranking needs a vip level of at least 6
                val level = UserInfoManager.userInfo?.vip?.level
                if (TextUtils.isEmpty(level) || level!!.toDouble() < 6) {
                    ToastUtil.show(activity, getString(R.string.string_member_privilege_info))
                    return false
                }
                // True is returned as soon as the request is sent, not when it finishes. On
                // success the board is fetched again so the new hidden state shows up. Errors
                // other than RenovaceException are dropped without any message.
                if (hide) {
                    ReposityManager.getInstance().obtainRepository(LiveReposity::class.java)
                        .setHideRank(UserInfoManager.getUserId(), "spendChart", "")
                        .subscribe({
                            fetchRankList()
                        }, {
                            if (it is RenovaceException) {
                                ToastUtil.show(activity, it.message)
                            }
                        })
                } else {
                    ReposityManager.getInstance().obtainRepository(LiveReposity::class.java)
                        .cancelHideRank(UserInfoManager.getUserId(), "spendChart", "")
                        .subscribe({
                            fetchRankList()
                        }, {
                            if (it is RenovaceException) {
                                ToastUtil.show(activity, it.message)
                            }

                        })
                }

                return true
            }
        })

        // Clicking a header entry or a list row opens the same user page, keyed by the entry's
        // uid.
        header.itemClickListener = {
            PRouter.navigate(
                mContext,
                ARouter.getInstance().build("/userCenter/UserInfoActivity")
                    .withString("targetUid", it.uid)
            )
        }

        rankListAdapter.setOnItemClickListener { adapter, view, position ->
            var item = rankListAdapter.data[position]

            PRouter.navigate(
                mContext,
                ARouter.getInstance().build("/userCenter/UserInfoActivity")
                    .withString("targetUid", item.uid)
            )
        }
        // Progress is recomputed on every scroll event, in either direction.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                dispatchScrollProgress()
            }
        })

        // The header learns the board type before the first fetch uses the default daily period.
        header.setRankType(posi)
        fetchRankList()
    }


    /**
     * A null result is ignored. With five entries, the header gets the first three and the list
     * gets the last two. With two entries, the third slot is null and the list is set empty.
     */
    private fun onRankListLoaded(rankingListModel: CommonListResult<RankingListModel>?) {
        rankingListModel?.let {
            // the first three entries go to the header, the rest to the list
            val list = it.data.toMutableList()
            val first = if (list.isEmpty()) {
                null
            } else list.removeAt(0)
            val second = if (list.isEmpty()) {
                null
            } else list.removeAt(0)
            val third = if (list.isEmpty()) {
                null
            } else list.removeAt(0)
            header.setRankings(first, second, third)
            rankListAdapter.setNewData(list)
        }
    }

    private fun onErrorReceived(nothing: Unit?) {
    }

    private fun fetchRankList() {
        viewModel.requestRankingList(posi, type)
    }

    /**
     * Receives values from 0 upward, snapped to 1 past 0.8; nothing is sent while it is null.
     */
    var scrollProgressListener: ((Float) -> Unit)? = null

    /**
     * Progress is the offset divided by 440. An offset of 220 gives 0.5, while 360 gives about
     * 0.82, which is snapped to 1.
     */
    fun dispatchScrollProgress() {
        var distance = 440
        var offset = computeScrollOffset()
        var progress = (offset.toFloat() / distance.toFloat()) * 1.toDouble()
        progress.takeIf {
            progress > 0.8
        }?.let {
            progress = 1.toDouble()
        }
        scrollProgressListener?.let { it.invoke(progress.toFloat()) }
    }

    /**
     * Returns 0 without a view or a LinearLayoutManager, and 440 (full progress) once the first
     * visible position is past 0. At position 0, first * height is 0, so the result is -top: a
     * header whose top is at -110 gives 110.
     */
    fun computeScrollOffset(): Int {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?: return 0
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null && layoutManager is LinearLayoutManager) {
            val first = layoutManager.findFirstVisibleItemPosition()
            val firstChild = layoutManager.findViewByPosition(first)!!
            val height = firstChild.height
            return if (first > 0) {
                440
            } else first * height - firstChild.top
        }
        return 0
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_rank_lsit
    }

    /**
     * If the arguments are null, posi stays empty; if they lack the key, the !! throws.
     * requireView throws unless the fragment's view already exists. Board values other than
     * consume and recharge keep the layout's own background.
     */
    override fun initData(argments: Bundle?) {
        argments?.apply {
            posi = getString(KEY_POSI)!!
        }

        rankListAdapter = RankListAdapter(posi)
        rankListAdapter.setEnableLoadMore(false)

        if (posi.equals(TYPE_CONSUME)) {
            requireView().findViewById<FrameLayout>(R.id.flContent)
                .setBackgroundResource(R.drawable.shape_purple_dfa0fe_8361eb)
        } else if (posi.equals(TYPE_RECHARGE)) {
            requireView().findViewById<FrameLayout>(R.id.flContent)
                .setBackgroundResource(R.drawable.shape_blue_40e2f6_9274f3)
        }
    }
}
