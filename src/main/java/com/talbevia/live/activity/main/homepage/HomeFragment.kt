/*
 * Hosts the home screen's five tab pages in a ViewPager that is bound to a MagicIndicator tab
 * strip. initData fills the title and page-fragment lists, which share indices, and initView sizes
 * the pager and strip from them, so initData must run first. Sub-pages report their top-scroll
 * state through refreshListener, so a listener must be attached before any page reports. An
 * EventBus event, a view-model result and page selection can all move the pager, and a pending
 * first charge holds the user on the second tab.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.talbevia.live.activity.main.homepage.pages.PKListFragment
import com.talbevia.live.activity.main.homepage.pages.circle.CircleTabFragment
import com.talbevia.live.event.EventCurrentFragment
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.prouter.PRouter
import com.quararen.ut.StatusBarUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.ScaleTransitionPagerTitleView

import kotlinx.android.synthetic.main.fragment_home.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseFragment<HomeSubPageViewModel>(), View.OnClickListener,
    ViewPager.OnPageChangeListener {

    /**
     * Callback to the host for a sub-page's top-state changes; isTop is passed on unchanged from
     * BaseHomeSubPage.
     */
    interface RefreshListener {
        fun onRefresh(isTop: Boolean)
    }

    var refreshListener: RefreshListener? = null
    /**
     * Tab labels in the same order as fragments; set in initData and read by the navigator
     * adapter, so getCount throws if it is called before initData.
     */
    private lateinit var tittles: Array<String>
    /**
     * Page fragments in tab order; the pager adapter, refreshCurrentPage and transferShareElement
     * all index into this list by pager position.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so onEvent receives tab switches
        // for the fragment's whole life, even while its view is destroyed.
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: EventCurrentFragment) {
        // The safe call covers events that arrive with no view; position is a pager index, e.g. 4
        // selects the fifth tab.
        vpHomePages?.currentItem = event.position
    }

    /**
     * Supplies the tab strip with one scaling title per entry of tittles and a rounded underline
     * indicator.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return tittles.size
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return LinePagerIndicator(context).apply {
                // Wrap-content mode makes the underline as wide as the title text rather than the
                // whole tab.
                mode = LinePagerIndicator.MODE_WRAP_CONTENT
                lineHeight = ViewUtil.dpToPx(7f).toFloat()
                yOffset = ViewUtil.dpToPx(4f).toFloat()
                setColors(Color.parseColor("#7348F5"))
                roundRadius = ViewUtil.dpToPx(2f).toFloat()
            }
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            return ScaleTransitionPagerTitleView(context).apply {
                text = tittles[index]
                textSize = 20f
                val padding = ViewUtil.dpToPx(3f)
                setPadding(padding, 0, padding, 0)
                normalColor = Color.parseColor("#9B9B9B")
                selectedColor = Color.parseColor("#25252E")
                // Tapping a title selects its page; ViewPagerHelper keeps the strip in step with
                // the pager.
                setOnClickListener {
                    vpHomePages.currentItem = index
                }
            }
        }
    }

    fun attachRefreshListener(listener: RefreshListener) {
        this.refreshListener = listener
    }

    /**
     * If the view is gone, currentItem is null and the -1 fallback skips the lookup; otherwise
     * only a BaseHomeSubPage page is refreshed.
     */
    fun refreshCurrentPage() {
        val index = vpHomePages?.currentItem ?: -1
        if (index >= 0) {
            val fragment = fragments[index]
            if (fragment is BaseHomeSubPage<*>) {
                fragment.refresh()
            }
        }
    }

    fun transferShareElement(shareElementInfo: ShareElementInfo<*>) {
        if (vpHomePages != null) {
            // Hands the shared-element transition info to whichever page is currently visible.
            val currFragment = fragments[vpHomePages.currentItem] as BaseHomeSubPage<*>
            currFragment.handleShareElement(shareElementInfo)
        }
    }

    override fun initData(argments: Bundle?) {
        tittles = arrayOf(
            getString(R.string.string_home_hot),
            getString(R.string.string_home_cloase_chat),
            getString(R.string.string_home_new_star),
            getString(R.string.string_my_follows),
            getString(R.string.home_orzne)
        )
        // Order must match the titles above: index 1, the second title, is PKListFragment, the tab
        // that the first-charge rule pins.
        fragments.add(HotHomePageFragment())
        fragments.add(PKListFragment())
        fragments.add(NewestFragment())
        fragments.add(FocusonFragment())
        fragments.add(CircleTabFragment())
        fragments.forEach {
            if (it is BaseHomeSubPage<*>) {
                it.setRefreshListener(object : BaseHomeSubPage.RefreshListener {
                    override fun onTopStateChanged(isTop: Boolean) {
                        // Each sub-page's top-state change goes straight to the host listener; the
                        // !! means attachRefreshListener must have run before a page reports.
                        refreshListener!!.onRefresh(isTop)
                    }
                })
            }
        }

    }

    override fun initView(rootView: View?) {
        // Top padding equal to the status bar height keeps the header below the status bar.
        linearlayout.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)

        // Keeping every page alive offscreen means switching tabs never recreates a page.
        vpHomePages.offscreenPageLimit = fragments.size
        vpHomePages.adapter = CommonPagerAdapter(fragments, supportFM)
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the titles evenly across the strip instead of letting it scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.7f
        commonNavigator.adapter = commonNavigatorAdapter
        miHomeTabs.navigator = commonNavigator
        ViewPagerHelper.bind(miHomeTabs, vpHomePages)
        vpHomePages.addOnPageChangeListener(this)
        // The live-page report is sent only when Utility.isGooglePackage() is true.
        if (Utility.isGooglePackage()){
            viewModel.reportLivePage()
        }


    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ivSearch.setOnClickListener(this)
        ivRanking.setOnClickListener(this)
    }

    override fun observeLiveData() {
        viewModel.canSetLiveData.observe(this, Observer {
            onResultLoaded(it)
        })
    }

    /**
     * The result is matched as text: any value whose toString contains "200" returns the pager to
     * the first tab, e.g. 200 or "1200".
     */
    private fun onResultLoaded(result: Any) {
        result.toString().let {
            if (it.contains("200")) {
                vpHomePages?.currentItem = 0
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onClick(v: View?) {
        when (v) {
            ivSearch -> {
                // With a pending first charge, the search button shows the charge dialog instead
                // of opening search.
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                    FirstChargeDialog().show(fragmentManager!!)

                } else {
                    PRouter.navigate(context!!, "/search/search")
                }

            }
            ivRanking -> PRouter.navigate(context!!, "/main/RankListActivity")
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Sends a list statistic with codes rm, xx and gz for tabs 0, 2 and 3; tabs 1 and 4 report
        // nothing.
        when (position) {
            0 -> {
                viewModel.reportLiveListStatistics("rm", "1")
            }
            2 -> {
                viewModel.reportLiveListStatistics("xx", "1")
            }
            3 -> {
                viewModel.reportLiveListStatistics("gz", "1")
            }

        }
        // Users with a pending first charge are held on the second tab and shown the charge dialog there
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            // Moving the pager to item 1 fires onPageSelected again with position 1, so swiping to
            // tab 3 sends tab 3's report, then jumps back and shows the dialog once.
            vpHomePages.currentItem = 1
            if (position == 1) {
                FirstChargeDialog().show(fragmentManager!!)
            }
        }
    }
}
