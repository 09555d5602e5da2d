/*
 * Hosts the ranking pages in a ViewPager under a MagicIndicator tab bar, with one title per page
 * in the same order. Every page reports its scroll-based alpha through a callback that sets the
 * alpha of the top bar background vBarBg. When the selected page changes, the title navigator is
 * rebuilt and the new page is asked to report its alpha again, so the bar matches the page now on
 * screen. refreshPage and the listener wiring handle both RankListFragment and PKRankListFragment
 * pages.
 */
package com.talbevia.live.activity.ranklist

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseActivity
import kotlinx.android.synthetic.main.activity_rank_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * ARouter path under which this screen is opened by route.
 */
@Route(path = "/main/RankListActivity")
class RankListActivity : SimpleBaseActivity() {
    private val titles = ArrayList<String>()

    override fun setViewData(savedInstanceState: Bundle?) {
        titles.add(getString(R.string.string_star_rank))
        titles.add(getString(R.string.string_rich_rank))

        // Page order must match titles: the star rank title goes with "consume" and the rich rank
        // title with "recharge".
        pageList.add(RankListFragment.newInstance("consume"))
        pageList.add(RankListFragment.newInstance("recharge"))
        // Keeping every page alive means that switching tabs preserves each page's scroll offset,
        // and so also the alpha it reports.
        vpRankPages.offscreenPageLimit = pageList.size
        val commonPagerAdapter = CommonPagerAdapter(pageList, supportFM)
        vpRankPages.adapter = commonPagerAdapter

        val navigator = CommonNavigator(this)
        navigator.setAdjustMode(true)
        navigator.setAdapter(MyCommonNavigatorAdapter())
        magicRankTab.setNavigator(navigator)
        ViewPagerHelper.bind(magicRankTab, vpRankPages);

        ivBack.setOnClickListener {
            onBackPressed()
        }

        vpRankPages.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Each selection creates a fresh adapter, so the navigator rebuilds its title and
                // indicator views.
                navigator.setAdapter(MyCommonNavigatorAdapter())
                refreshPage(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        refreshPage(0)
        // Both pages drive the same vBarBg, so whichever page reports last sets its alpha.
        pageList.forEach {
            if (it is RankListFragment) {
                it.scrollProgressListener = { alpha -> vBarBg.alpha = alpha }
            }

            if (it is PKRankListFragment) {
                it.setScrollAlphaListener { alpha -> vBarBg.alpha = alpha }
            }
        }
    }

    /**
     * The page is asked to report its current alpha straight away, without waiting for a scroll,
     * so the bar takes on the state of the page that was just selected.
     */
    private fun refreshPage(i: Int) {
        var pageItem = pageList[i]
        if (pageItem is PKRankListFragment) {
            pageItem.dispatchScrollAlpha()
        }
        if (pageItem is RankListFragment) {
            pageItem.dispatchScrollProgress()
        }
    }

    /**
     * Returns false because this layout provides its own back button, ivBack, and bar background,
     * vBarBg.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }

    private var pageList: ArrayList<Fragment> = arrayListOf<Fragment>()

    override fun requestLayoutId(): Int {
        return R.layout.activity_rank_list
    }


    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {

        /**
         * The number of tabs comes from titles, so it has to stay equal to pageList.size.
         */
        override fun getCount(): Int {
            return titles.size
        }

        /**
         * A rounded bar 7dp thick that fits the width of its title, drawn 4dp up from the bottom.
         */
        override fun getIndicator(context: Context): IPagerIndicator? {
            var linePagerIndicator = LinePagerIndicator(context)
            linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
            linePagerIndicator.setLineHeight(ViewUtil.dp2px(7f).toFloat())
            linePagerIndicator.setYOffset(ViewUtil.dp2px(4f).toFloat())
            linePagerIndicator.setColors(Color.parseColor("#7348F5"))
            linePagerIndicator.setRoundRadius(ViewUtil.dp2px(2f).toFloat())
            return linePagerIndicator
        }

        /**
         * ColorTransitionPagerTitleView blends between the grey normal colour and black while
         * swiping. A tap sets the current pager item, which then goes through onPageSelected.
         */
        override fun getTitleView(context: Context, i: Int): IPagerTitleView {
            val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
            colorTransitionPagerTitleView.setText(titles.get(i))
            colorTransitionPagerTitleView.setTextSize(18f)
            colorTransitionPagerTitleView.setSelectedColor(Color.BLACK)
            colorTransitionPagerTitleView.setOnClickListener { vpRankPages.setCurrentItem(i) }
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9B9B9B"))
            return colorTransitionPagerTitleView
        }
    }
}
