/*
 * Hosts three fan-ranking pages for one uid (daily, week and month) in a ViewPager, with a tab
 * strip that is kept in step with the pager. initView injects the route arguments, falls back to
 * the current user's id, builds the tab titles and binds the tabs to the pager. setViewData reads
 * titles and uid, which initView sets, so initView has to run first. Each page fetches its own
 * data through FansRankDetailFragment.
 */
package com.galmeto.moudule.user.fansrank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_my_fans_rank.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator

//我的粉丝榜单
@Route(path = "/userCenter/MyFansRankActivity")
class MyFansRankActivity:SimpleBaseActivity(){
    @Autowired(required = false)
    @JvmField
    var uid:String?= UserInfoManager.getUserId().toString()
    private lateinit var titles: List<String>
    val fragments:ArrayList<FansRankDetailFragment> = ArrayList()
    override fun setViewData(savedInstanceState: Bundle?) {
        // The strings "daily", "week" and "month" become each fragment's type, which is sent to
        // the repository as the ranking tag.
        val fragmentToday:FansRankDetailFragment=FansRankDetailFragment.newInstance(uid!!,"daily")
        val fragmentWeek:FansRankDetailFragment=FansRankDetailFragment.newInstance(uid!!,"week")
        val fragmentMonth:FansRankDetailFragment=FansRankDetailFragment.newInstance(uid!!,"month")
        fragments.add(fragmentToday)
        fragments.add(fragmentWeek)
        fragments.add(fragmentMonth)
        // titles is lateinit and only assigned in initView, so it would throw here if initView had
        // not run.
        val adapter = CommonPagerAdapter(fragments, supportFM,titles)
        // A limit of 3 keeps every page alive, so switching tabs does not destroy and rebuild
        // their lists.
        vpFansRank.offscreenPageLimit=fragments.size
        vpFansRank.adapter = adapter
        vpFansRank.currentItem = 0
        // A page's own uid field is still empty until it has been made visible, so these calls
        // only fetch for pages whose setUserVisibleHint has already run.
        for(fragment in fragments){
            fragment.loadRankData()
        }
    }

    override fun isToolBarEnable(): Boolean =false
    override fun requestLayoutId(): Int=R.layout.activity_my_fans_rank

    override fun initView(contentView: View?) {
        super.initView(contentView)
        ARouter.getInstance().inject(this)
        // isEmpty also catches a null left by injection, so the uid!! calls in setViewData do not
        // meet null.
        if(TextUtils.isEmpty(uid)){
            uid= UserInfoManager.getUserId().toString()
        }
        ivBack.setOnClickListener { onBackPressed() }
        titles = listOf(getString(R.string.str_rank_today), getString(R.string.str_rank_week), getString(R.string.str_rank_monthlyList))
        val navigator = CommonNavigator(this)
        navigator.scrollPivotX = 0.7f
        navigator.adapter = commonNavigatorAdapter
        miHomeTabs.navigator = navigator
        // Binding moves the tab indicator when the pager is swiped; tab clicks drive the pager the
        // other way through onTitleClick.
        ViewPagerHelper.bind(miHomeTabs, vpFansRank)
    }
    /**
     * getCount reads titles, so the navigator must only be given this adapter after initView has
     * filled titles, as it is above.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int = titles.size

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = TriangularPagerIndicator(context)
            indicator.setLineColor(Color.parseColor("#ffffff"))
            return indicator
        }

        override fun getTitleView(context: Context, i: Int): IPagerTitleView {
            val titleView = ScaleTransitionPagerTitleView(context)
            // Each title takes one third of the screen width, so the three tabs span the full
            // width.
            titleView.setWidth(ScreenUtil.getScreenWidth() / 3)
            titleView.text = titles[i]
            titleView.textSize = 22f
            val paddingInt = ViewUtil.dp2px(4f)
            titleView.setPadding(paddingInt, 0, paddingInt, 0)
            val unSelectColor = Color.parseColor("#FFD2D2")
            titleView.normalColor = unSelectColor
            titleView.selectedColor = Color.parseColor("#FFFFFF")
            titleView.setOnClickListener {
                onTitleClick(i, it)
            }
            return titleView
        }
    }

    private fun onTitleClick(i: Int, view: View) {
        vpFansRank.currentItem = i
    }
}
