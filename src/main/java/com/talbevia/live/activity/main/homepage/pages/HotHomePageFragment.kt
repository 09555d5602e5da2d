/*
 * Shows the "hot" home page: a two-column grid of live anchors under a header that holds a banner
 * carousel, a two-column top list and a language picker. The view model's LiveData fills the
 * banner, shop switch and top list, and picking a language calls viewModel.loadHomeList with that
 * entry's language code, which lazyFetcher also does for the first load. The header is adapter
 * position 0 of mainAdapter, so main data index i is adapter position i + 1, and findItemView and
 * handleShareElement add that offset. createAdapter must run before initView, because initView
 * reads the lateinit mainAdapter that createAdapter assigns.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.BannerHolderCreator
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.activity.main.homepage.adapter.LanguageAdapter
import com.talbevia.live.dialog.NewPersonDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.ShareElementInfo
import com.ibanner.Banner
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.Banners
import com.galmeto.base.bean.LanguageBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.MaxRecyclerView
import kotlinx.android.synthetic.main.fragment_hothomepage.*
import java.util.ArrayList
import java.util.Random

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * Passed to the room screen as "fromType" in gotoRoom.
     */
    override fun getFromType() = "rm"

    /**
     * Left empty because this page filters by its own language list instead.
     */
    override fun setTypeFilter(typefilter: String) {}

    private var bannerView: Banner? = null

    private var topRecycler: MaxRecyclerView? = null

    private lateinit var topAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    private lateinit var mainAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    private var llSwitch: View? = null

    /**
     * Filled from the JSON in shared preferences in initView, and stays null when nothing parses,
     * which turns off the toggle, the picker and the home list load in lazyFetcher.
     */
    var languageList: ArrayList<LanguageBean>? = null

    private var expanded: Boolean = false

    /**
     * Index into languageList of the selected entry, defaulting to 3 when no entry matches; reads
     * go through getOrNull or a size check, so a short list does not throw there.
     */
    private var tempSelected = 3

    override fun handleShareElement(elementInfo: ShareElementInfo<*>) {
        val liveModel = elementInfo.data as LiveModel
        this.liveModel = liveModel
        // Items are matched by cover, and indexOfLast means the last duplicate wins; -1 (not
        // found) and indices 0..3 request no scroll.
        val index = mainAdapter.data.indexOfLast {
            it.cover == liveModel.cover
        }
        if (index > 3) {
            // The + 1 skips the header row at adapter position 0.
            recycler_view.layoutManager?.scrollToPosition(index + 1)
        }
    }

    override fun findItemView(data: LiveModel): View? {
        // The top list is searched first, so an anchor shown in both lists resolves to its
        // top-list view.
        val topIndex = topAdapter.data.indexOfLast { it.cover == data.cover }
        if (topIndex != -1) {
            return topAdapter.getViewByPosition(topRecycler, topIndex, R.id.item_focus)
        }
        val mainIndex = mainAdapter.data.indexOfLast { it.cover == data.cover }
        if (mainIndex != -1) {
            // Main list views sit one position lower because of the header.
            return mainAdapter.getViewByPosition(recycler_view, mainIndex + 1, R.id.item_focus)
        }
        return null
    }

    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // Top items come first, then main items, so the room receives both lists in on-screen
        // order.
        val list = ArrayList<LiveModel>()
        list.addAll(topAdapter.data)
        list.addAll(mainAdapter.data)
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", getFromType())
            .withSerializable("ROOM_LIST", list)
        // The shared-element options and request code 123 are added only when the tapped item's
        // view is found; otherwise the room opens with a plain transition.
        if (findItemView(data.liveModel) != null) {
            postcard.withBundle(PRouter.OPTIONS, YcShareElement.buildOptionsBundle(activity!!, this)).withInt(PRouter.REQUEST_CODE, 123)
        }
        PRouter.navigation(context, postcard, object : PRouterCallBack {
            override fun onFail(type: PRouterCallBack.TYPE?, msg: String?) {
                LogUtil.error(msg)
            }

            override fun onSuccess() {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestLayoutId() = R.layout.fragment_hothomepage

    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        mainAdapter = HotAnchorAdapter()
        return mainAdapter
    }

    override fun initView(view: View?) {
        super.initView(view)

        LoadingDialog.getInstance().showLoadingDialog(activity, "")


        //header
        recycler_view.layoutManager = GridLayoutManager(context, 2)


        // The grid is passed as parent only for layout params; attachToRoot is false because the
        // adapter attaches it as a header.
        val headerView = LayoutInflater.from(context).inflate(R.layout.layout_hot_page_header, recycler_view, false)

        bannerView = headerView.findViewById(R.id.bannerView)
        topRecycler = headerView.findViewById(R.id.recyclertop)
        topRecycler?.layoutManager = GridLayoutManager(context, 2)

        topAdapter = HotAnchorAdapter()
        topRecycler?.adapter = topAdapter
        topRecycler?.addItemDecoration(TopItemDecoration())
        //设置广告轮播
        bannerView?.setHolderCreator(BannerHolderCreator())

        // The header becomes adapter position 0, which is why GridItemDecoration gives position 0
        // no offset.
        mainAdapter.addHeaderView(headerView)
        recycler_view.adapter = mainAdapter
        recycler_view.addItemDecoration(GridItemDecoration())

        mainAdapter.setOnItemClickListener { adapter, _, position ->
            val anchor = mainAdapter.data[position]
            viewModel.enterLiveRoom(anchor)
        }

        topAdapter.setOnItemClickListener { _, _, position ->
            val anchor: LiveModel = topAdapter.data[position]
            // 新手大神
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge
                && !UserInfoManager.getUserInfo()!!.isManager) {
                if (position == 0 || position == 1) {
                    FirstChargeDialog().show(fragmentManager!!)
                    return@setOnItemClickListener
                }
            }
            viewModel.enterLiveRoom(anchor)
        }

        var newX = UserInfoManager.getLoginModel()?.isNewX
        // Requires a login model; the gift dialog is considered only for users flagged isNewX.
        if (newX!!) {
            var sendCoin = UserInfoManager.getLoginModel()?.sendcoin
            var sendcoin_finish = false  //默认赠送新人金币未领完
            // sendcoin "0" means the gift was fully claimed; null or any other number shows the
            // dialog, e.g. "50" is passed to NewPersonDialog as "coin".
            if (null != sendCoin && sendCoin.toInt() == 0) {
                sendcoin_finish = true  //领完赠送新人金币
            }

            if (!sendcoin_finish) {
                var rookieDialog = NewPersonDialog()
                val t = UserInfoManager.getLoginModel()?.sendcoin
                val bundle = Bundle()
                bundle.putString("coin", t)
                rookieDialog.arguments = bundle
                rookieDialog.show(supportFM)
                rookieDialog.setOnSureListener {
                    //跳转逻辑
                    val adapter = topAdapter
                    // nextInt(count) picks from 0 to size - 2, e.g. 5 top items give count 4 and
                    // positions 0..3; with one item or none, count is 0 or less and nothing opens,
                    // but the dialog is still dismissed.
                    val count = adapter.data.size - 1 //随机一个主播进行跳转
                    if (count > 0) {
                        val position = Random().nextInt(count)
                        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge
                            && !UserInfoManager.getUserInfo()!!.isManager
                        ) {
                            //新手大神
                            if (position == 0 || position == 1) {
                                FirstChargeDialog().show(fragmentManager!!)
                                // Returning here skips rookieDialog.dismiss(), so the gift dialog
                                // stays open under FirstChargeDialog.
                                return@setOnSureListener
                            }
                        }
                        viewModel.enterLiveRoom(adapter.data[position])
                    }
                    rookieDialog.dismiss()
                }
            }
        }


        val gson = Gson()
        val json = SpUtil.get(SPConstant.AppConfig.spName).getString("languageList", "")
        val listType = object : TypeToken<ArrayList<LanguageBean>>() {

        }.type
        languageList = gson.fromJson(json, listType)
        // Starts in the collapsed style that matches expanded == false.
        tvSelectLanguage.setTextColor(ContextCompat.getColor(AppCache.getContext(), R.color._6c44f5))
        ivStatus.setImageResource(R.drawable.more)
        tvStatus.text = AppCache.getContext().resources.getString(R.string.more)

        //语言选择逻辑
        languageList?.let {
            // The loop never breaks, so the last matching entry wins. An entry whose language is
            // "" matches on any device, so with entries ["", "id"] on an "id" device index 1 wins,
            // but with ["id", ""] index 1 (the "" entry) wins.
            for (i in 0 until it.size) {
                if (Utility.getLanguage().equals("id") && it[i].language == "id") {
                    tempSelected = i
                    val language = AppCache.getContext().resources.getString(R.string.selected_language)
                    val select = String.format(language, it[i].name)
                    tvSelectLanguage.text = select

                } else if (Utility.getLanguage().equals("ar") && it[i].language == "ar") {
                    tempSelected = i
                    val language = AppCache.getContext().resources.getString(R.string.selected_language)
                    val select = String.format(language, it[i].name)
                    tvSelectLanguage.text = select

                } else if (it[i].language == "") {
                    tempSelected = i
                    val language = AppCache.getContext().resources.getString(R.string.selected_language)
                    val select = String.format(language, it[i].name)
                    tvSelectLanguage.text = select
                }
            }
        }

        top.setOnClickListener {
            // With no languages the row does not expand, so rvLanguage is never shown empty.
            if (languageList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            // expanded is true while rvLanguage is shown. Each click applies the opposite state
            // and then flips the flag.
            if (expanded) {
                tvSelectLanguage.setTextColor(ContextCompat.getColor(AppCache.getContext(), R.color._6c44f5))
                ivStatus.setImageResource(R.drawable.more)
                tvStatus.text = AppCache.getContext().resources.getString(R.string.more)
                tvStatus.setTextColor(ContextCompat.getColor(AppCache.getContext(), R.color._6c44f5))
                rvLanguage.visibility = View.GONE
            } else {
                tvSelectLanguage.setTextColor(ContextCompat.getColor(AppCache.getContext(), R.color._25252e))
                ivStatus.setImageResource(R.drawable.packup)
                tvStatus.text = AppCache.getContext().resources.getString(R.string.collapse)
                tvStatus.setTextColor(ContextCompat.getColor(AppCache.getContext(), R.color._25252e))
                rvLanguage.visibility = View.VISIBLE
            }
            expanded = !expanded
        }
        languageList?.let { data ->
            data.getOrNull(tempSelected)?.isSelected = true
            rvLanguage.layoutManager = GridLayoutManager(mContext, 3)
            rvLanguage.addItemDecoration(LanguageItemDecoration())
            val languageAdapter = LanguageAdapter()
            rvLanguage.adapter = languageAdapter
            languageAdapter.setNewData(data)
            languageAdapter.setOnItemClickListener { _, _, position ->
                data.getOrNull(tempSelected)?.isSelected = false
                data[position].isSelected = true
                tempSelected = position
                languageAdapter.notifyDataSetChanged()
                val language = AppCache.getContext().resources.getString(R.string.selected_language)
                val select = String.format(language, languageList!![tempSelected].name)
                tvSelectLanguage.text = select
                val languages = data[tempSelected].language
                viewModel.loadHomeList(languages)
            }
        }
    }


    override fun lazyFetcher(savedInstanceState: Bundle?) {
        // The shop switch always loads. The home list loads only when languageList exists, using
        // "" when tempSelected is beyond the list, e.g. 3 with a list of size 3.
        viewModel.loadShopSwitch()
        when {
            languageList != null -> {
                if (languageList!!.size > tempSelected) {
                    val languages = languageList!!.get(tempSelected).language
                    viewModel.loadHomeList(languages)
                } else {
                    viewModel.loadHomeList("")
                }
            }

        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each observer is bound to the fragment's lifecycle, and each update method ignores null
        // values.
        viewModel.bannerLiveData.observe(this, Observer {
            updateBanners(it)
        })

        viewModel.shopSwitchLiveData.observe(this, Observer { switch ->
            updateSwitchVisibility(switch)
        })

        viewModel.topLiveData.observe(this, Observer {
            updateTopList(it)
        })
    }

    private fun updateBanners(banner: List<Banners>?) {
        banner?.apply {
            // An empty list hides the carousel, and a later non-empty list shows it again.
            if (this.isEmpty()) {
                bannerView?.visibility = View.GONE
            } else {
                bannerView?.visibility = View.VISIBLE
                bannerView?.setData(this)
            }
        }
    }

    private fun updateSwitchVisibility(switch: Switch?) {
        switch?.apply {
            //是否显示商城
            llSwitch?.visibility = if (this.isSwitchs) View.VISIBLE else View.GONE
        }
    }

    private fun updateTopList(topLivers: List<LiveModel>?) {
        // Replaces the whole top list, so position 0 and 1 checks in the click listeners refer to
        // the newest data.
        topAdapter.setNewData(topLivers)
    }

    /**
     * Three-column spacing: the left column gets 15dp outside and 5dp inside, the middle column
     * gets 5dp on the right only, the right column mirrors the left, and every cell gets 10dp
     * below.
     */
    inner class LanguageItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val dataPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val spacingRight = ViewUtil.dp2px(15f)
            val totalSpacing = ViewUtil.dp2px(5f)
            val spacingBottom = ViewUtil.dp2px(10f)
            when (dataPosition % 3) {
                0 -> outRect.set(spacingRight, 0, totalSpacing, spacingBottom)
                1 -> outRect.set(0, 0, totalSpacing, spacingBottom)
                2 -> outRect.set(totalSpacing, 0, spacingRight, spacingBottom)
            }
        }
    }

    class TopItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val dataPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val columnIndex = dataPosition % 2
            val space = ViewUtil.dp2px(9f)
            if (columnIndex == 0) {
                // For a left cell, with space at 27px, the left inset is 27px and the right inset
                // is 13px from integer division; right cells mirror this, so inner gaps add up to
                // about one space.
                outRect.set(space, space, space / 2, 0)
            } else {
                outRect.set(space / 2, space, space, 0)
            }
        }
    }


    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val dataPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            // Position 0 is the header, which gets no inset so it spans the full width.
            if (dataPosition <= 0) {
                outRect.set(0, 0, 0, 0)
                return
            }
            var index = dataPosition
            val space = ViewUtil.dp2px(9 / 2f)
            val top = space * 2
            var left = top
            var right = space
            // Layout positions count the header, so data index 0 is at odd position 1 and gets the
            // wide left inset. With space at 14px, odd cells get left 28, right 14 and even cells
            // get left 14, right 28, with a top of 28 for both.
            if (index % 2 == 0) {
                left = space
                right = top
            }
            outRect.set(left, top, right, 0)
        }
    }

}
