/*
 * Shows the user's sent and received gift history as two fragments in a ViewPager, with a
 * MagicIndicator tab strip bound to it. setViewData does all the setup: titles first, then
 * fragments, the pager adapter, the navigator, and the binding between indicator and pager. Titles
 * must exist before the navigator is attached, because the navigator adapter reads them. Tab
 * clicks and page changes both end in setting viewpager.currentItem.
 */
package com.talbevia.live.activity.main.homepage.gifthistroy

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.activity_gift_histroy.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 礼物流水界面
 */
@Route(path = "/main/histroy")
class GiftHistroyActivity : BaseActivity<MainViewModel>(), ViewPager.OnPageChangeListener {
    /**
     * Filled in setViewData. getCount and getTitleView read it, so attaching the navigator before
     * it is set would throw.
     */
    private lateinit var titles: List<String>
    /**
     * The order must match titles: index 0 is sent gifts and index 1 is received gifts.
     */
    val fragments = ArrayList<BaseFragment<*>>()

    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return titles.size
        }

        // MODE_EXACTLY with a 50dp line width, converted to pixels, keeps the underline the same
        // width under each title instead of following the text width.
        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
            indicator.setColors(Color.parseColor("#7348F5"))
            indicator.setLineWidth(ScreenUtils.dip2px(this@GiftHistroyActivity, 50f).toFloat())
            indicator.setRoundRadius(2f)
            return indicator
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
            colorTransitionPagerTitleView.text = titles[index]
            colorTransitionPagerTitleView.textSize = 16f
            val padding = ViewUtil.dp2px(3f)
            colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0)
            colorTransitionPagerTitleView.minScale = 1F
            colorTransitionPagerTitleView.normalColor = Color.parseColor("#5B5B5B")
            colorTransitionPagerTitleView.selectedColor = Color.parseColor("#25252E")

            // The click captures this title's index, so tapping the second title moves the pager
            // to page 1.
            colorTransitionPagerTitleView.setOnClickListener { view: View? -> onTitleClick(this@GiftHistroyActivity, index, view) }
            return colorTransitionPagerTitleView
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        viewpager.currentItem = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_gift_histroy
    }

    override fun observeLiveData() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        titles = mutableListOf<String>().apply {
            add(getString(R.string.string_send_gift_detaik))
            add(getString(R.string.string_recive_gift_detaik))
        }
        setTitle(getString(R.string.string_friend_send_gift_detaik))
        fragments.add(SendGiftragment())
        fragments.add(ReceiveGiftFragment())
        // With two fragments the limit is 2, which keeps both pages alive, so switching tabs does
        // not recreate a fragment and repeat its first load.
        viewpager.offscreenPageLimit = fragments.size
        val adapter = CommonPagerAdapter(fragments, supportFM)
        viewpager.adapter = adapter
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the full width.
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(commonNavigatorAdapter)
        magicIndicator.setNavigator(commonNavigator)
        // The binding forwards the pager's scroll and selection events to the indicator, so the
        // underline follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewpager)
        viewpager.currentItem = 0
        viewpager.addOnPageChangeListener(this)
    }

    /**
     * Callers always pass the title index. The !! would throw only if null were passed explicitly.
     */
    private fun onTitleClick(activity: GiftHistroyActivity, position: Int? = 0, view: View?) {
        activity.viewpager.currentItem = position!!
    }
}
