/*
 * Shows one pager tab per VIP honor level. The fragment observes the honor list on an
 * activity-scoped VipNobleViewModel, and the first non-empty emission builds the titles, the
 * NoblePagesFragment pages, the MagicIndicator navigator and the pager listeners. Each page
 * reports its scroll through scrollListener, which sets the alpha of vCover, and switching pages
 * asks the newly selected page to reapply its alpha. titles and pages are shared between initTabs
 * and MyCommonNavigatorAdapter, so the navigator's count and labels follow what initTabs stored.
 */
package com.galmeto.moudule.user.vip

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.moudule.user.R

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_hodle_controller.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class NobleFragment : BaseFragment<VipNobleViewModel>() {

    override fun requestLayoutId(): Int = R.layout.fragment_hodle_controller

    override fun observeLiveData() {
        // Scoping the ViewModel to the activity shares one instance, and its vipLevel, with other
        // fragments of the same activity; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(VipNobleViewModel::class.java)
        viewModel.getVipHonorLiveData().observe(this@NobleFragment, Observer {
            onHonorChanged(it)
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initData(argments: Bundle?) {


    }

    override fun initView(rootView: View?) {


    }

    /**
     * 标题列表
     */
    private val titles : ArrayList<String> = arrayListOf()

    /**
     * 贵族页面列表
     */
    private val pages = arrayListOf<NoblePagesFragment>()

    private fun initTabs(data: ViphonorModel) {
        // Tabs are built only once, because later emissions return here while titles holds
        // entries. An empty honor list leaves titles empty, though, and lets the next emission run
        // this again.
        if (titles.isNotEmpty())
            return
        titles.clear()
        val honors = data.viphonor.honor
        var pos = 0
        for (index in 0 .. honors.size  - 1) {
            val honor = honors[index]
            var title = honor.honor
            // Only the last two characters are kept, so a five-character name becomes its final
            // two; names of two characters or fewer stay whole.
            if (title.length > 2) {
                title = title.substring(title.length - 2, title.length)
            }
            titles.add(title)
            pages.add(NoblePagesFragment.newInstance(index))
            // pos ends as the last index whose level matches the ViewModel's vipLevel, or 0 if
            // none does.
            if (honor.level == viewModel.vipLevel) {
                pos = index
            }
        }
        vpNobles.adapter = CommonPagerAdapter(pages, getSupportFM())
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(MyCommonNavigatorAdapter())
        tabNoble.setNavigator(commonNavigator)
        ViewPagerHelper.bind(tabNoble, vpNobles)

        for (item in pages) {
            item.scrollListener = {
                setCoverAlpha(it)
            }
        }

        vpNobles.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                pages[position].updateScrollAlpha()
            }
        })

        // A limit equal to the page count keeps every page retained once created instead of
        // destroying pages far from the current one.
        vpNobles.offscreenPageLimit = pages.size
        vpNobles.currentItem = pos
        // The cover starts fully transparent until a page reports a scroll.
        setCoverAlpha(0f)
    }

    fun setCoverAlpha(alpha: Float) {
        Log.d("alpha", "alpha$alpha")
        vCover.alpha = alpha
    }


    private fun onHonorChanged(data: ViphonorModel?) {
        data?.let {
            initTabs(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return titles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = ColorTransitionPagerTitleView(context)
            titleView.setText(titles[index])
            titleView.setTextSize(14f)
            titleView.setSelectedColor(Color.WHITE)
            // Clicking a title switches the pager, and ViewPagerHelper.bind above keeps the
            // indicator in step with it.
            titleView.setOnClickListener {
                vpNobles.currentItem = index
            }
            titleView.setNormalColor(Color.parseColor("#9B9B9B"))
            return titleView
        }

        override fun getIndicator(context: Context): IPagerIndicator? {
            return null
        }

    }
}
