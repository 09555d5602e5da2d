/*
 * Shows the daily or yesterday PK ranking as a list with a header that holds the two tabs and the
 * top viewer and anchor pair. initData creates the adapter and initView attaches it with the
 * header and requests data for currentType. The view model's LiveData then delivers the result to
 * onRankResult, which fills the header and the rows. A tab click changes currentType and requests
 * again. Each scroll turns the list's offset into an alpha and hands it to scrollAlphaListener,
 * which the hosting activity sets.
 */
package com.talbevia.live.activity.ranklist

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.common.CommonParseModel
import kotlinx.android.synthetic.main.fragment_pk_rank_lsit.*

class PKRankListFragment : BaseFragment<RankingListViewModel>(), View.OnClickListener {
    companion object {
        fun newInstance(): PKRankListFragment {
            return PKRankListFragment();
        }
    }

    private lateinit var tvToday: TextView
    private lateinit var tvYesterday: TextView
    private lateinit var tvViewerName: TextView
    private lateinit var tvViewerNum: TextView
    private lateinit var tvAnchorName: TextView
    private lateinit var tvAnchorNum: TextView
    private lateinit var ivViewerAvatar: ImageView
    private lateinit var ivAnchorAvatar: ImageView
    private lateinit var rlHeaderRoot: RelativeLayout

    private val dailyType = "daily"
    private val yesterdayType = "yesterday"
    private var currentType = dailyType

    private val dataList = ArrayList<PKRankModel.ListBean>()

    private lateinit var rankListAdapter: PKRankListAdapter

    // rankListAdapter is lateinit, so getRankListAdapter throws until this runs, and initView
    // depends on that. Load-more stays off because one request returns the whole list.
    override fun initData(argments: Bundle?) {
        setRankListAdapter(PKRankListAdapter())
        getRankListAdapter().setEnableLoadMore(false)
    }

    // The header is created here, before any result arrives, because bindHeaderInfo writes to the
    // lateinit views that createHeaderView assigns.
    override fun initView(rootView: View?) {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = getRankListAdapter()
        getRankListAdapter().setHeaderView(createHeaderView())
        loadRankData()

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                dispatchScrollAlpha()
            }
        })
    }

    private var scrollAlphaListener: ((Float) -> Unit)? = null

    private fun loadRankData() {
        viewModel.requestPkRanking(currentType)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    // Null emissions are skipped. Each non-null result, whichever tab asked for it, replaces the
    // header and the rows.
    override fun observeLiveData() {
        viewModel.getPkRankLiveData().observe(this, Observer {
            it?.let {
                onRankResult(it)
            }
        })
    }

    // The payload is cast to PKRankModel. castellanList fills the header, and setNewData replaces
    // all rows rather than appending to them.
    private fun onRankResult(it: CommonParseModel<*>) {
        (it.data as PKRankModel).apply {
            bindHeaderInfo(this.castellanList)
            getRankListAdapter().setNewData((it.data as PKRankModel?)?.list)
        }
    }

    // TextUtils.isEmpty treats both null and an empty auid as "no top pair", so the whole header
    // root is hidden and the avatars and names keep whatever they showed before.
    private fun bindHeaderInfo(bean: PKRankModel.CastellanListBean) {
        var bEmpty = TextUtils.isEmpty(bean.auid)
        if (bEmpty) {
            rlHeaderRoot.visibility = View.GONE
            return
        } else {
            rlHeaderRoot.visibility = View.VISIBLE
        }
        ImageLoader.with(context).load(bean!!.uid_avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .transform(CircleCrop())
            .into(ivViewerAvatar)
        ImageLoader.with(context).load(bean!!.auid_avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .transform(CircleCrop())
            .into(ivAnchorAvatar)

        tvViewerName.text = bean.uid_nickname
        tvAnchorName.text = bean.auid_nickname
    }

    // flContent is passed only as the parent for layout params. Passing false means
    // BaseQuickAdapter can attach the view as its header without it already having a parent.
    private fun createHeaderView(): View {
        var view = LayoutInflater.from(context).inflate(
            R.layout.header_pk_rank_list, flContent, false
        )
        tvToday = view.findViewById(R.id.tvToday)
        tvYesterday = view.findViewById(R.id.tvYesterday)
        tvViewerName = view.findViewById(R.id.tvViewerName)
        tvViewerNum = view.findViewById(R.id.tvViewerNum)
        tvAnchorName = view.findViewById(R.id.tvAnchorName)
        tvAnchorNum = view.findViewById(R.id.tvAnchorNum)
        ivViewerAvatar = view.findViewById(R.id.ivViewerAvatar)
        ivAnchorAvatar = view.findViewById(R.id.ivAnchorAvatar)
        rlHeaderRoot = view.findViewById(R.id.rlHeaderRoot)
        tvToday.setOnClickListener(this)
        tvYesterday.setOnClickListener(this)
        return view
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_pk_rank_lsit
    }

    // Views are matched by identity against the header tabs. currentType has to be set before
    // loadRankData, because that call reads it.
    override fun onClick(v: View?) {
        if (v == tvToday) {
            updateTabSelection(tvToday, tvYesterday)
            currentType = dailyType
            loadRankData()
        } else if (v == tvYesterday) {
            updateTabSelection(tvYesterday, tvToday)
            currentType = yesterdayType
            loadRankData()
        }
    }

    // Reports the scroll progress as an alpha, snapping to fully opaque past 0.8
    fun dispatchScrollAlpha() {
        val totalScroller = computeScrollOffset().toFloat()
        val maxLength = 440f
        // Worked values: an offset of 220 gives 0.5, and 352 gives exactly 0.8, which is kept.
        // Anything above 352, including the 440 returned once the header is off screen, becomes
        // 1.0.
        var alpha = (totalScroller / maxLength) * 1.0
        if (alpha > 0.8) {
            alpha = 1.0;
        }
        scrollAlphaListener?.invoke(alpha.toFloat())
    }

    // The clicked tab gets the white rounded background and the dark text, while the other tab
    // reverts to faded text on a transparent background.
    fun updateTabSelection(clickView: TextView, view: TextView) {
        clickView.setBackgroundResource(R.drawable.bg_btn_white_6radius)
        clickView.setTextColor(resources.getColor(R.color.color_414D92))
        view.setTextColor(resources.getColor(R.color.color_99FFFFFF))
        view.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getScrollAlphaListener(): ((Float) -> Unit)? {
        return scrollAlphaListener
    }

    fun getDataList(): ArrayList<PKRankModel.ListBean> {
        return dataList
    }

    fun getRankListAdapter(): PKRankListAdapter {
        return rankListAdapter
    }

    // Scroll offset of the first visible item; once it is past the header the list counts as fully scrolled
    fun computeScrollOffset(): Int {
        if (recycler_view == null) {
            return 0
        }
        if (recycler_view.layoutManager == null || recycler_view.layoutManager !is LinearLayoutManager) {
            return 0
        }
        val layoutManager = recycler_view.layoutManager
        layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstVisiableChildView = layoutManager.findViewByPosition(firstVisibleItemPosition)!!
        val itemHeight = firstVisiableChildView.height
        // Position 0 is the header added in initView. Any later first visible position means the
        // header has scrolled fully out, and the result is capped at the 440 that
        // dispatchScrollAlpha divides by.
        if (firstVisibleItemPosition > 0) {
            return 440;
        }
        // Here the position is 0, so the product is 0 and the offset is simply how far the
        // header's top has moved above the list, e.g. a top of -120 gives 120.
        return firstVisibleItemPosition * itemHeight - firstVisiableChildView.top

    }

    fun getDailyType(): String {
        return dailyType
    }

    fun getYesterdayType(): String {
        return yesterdayType
    }

    fun getCurrentType(): String {
        return currentType
    }

    fun setScrollAlphaListener(scrollAlphaListener: ((Float) -> Unit)?) {
        this.scrollAlphaListener = scrollAlphaListener
    }

    fun setRankListAdapter(rankListAdapter: PKRankListAdapter) {
        this.rankListAdapter = rankListAdapter
    }

    fun setCurrentType(currentType: String) {
        this.currentType = currentType
    }
}
