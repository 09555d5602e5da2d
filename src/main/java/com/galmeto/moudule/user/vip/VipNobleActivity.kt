/*
 * Shows a two-tab screen of web pages, with the member page on tab 0 and the noble page on tab 1,
 * and a MagicIndicator title bar bound to the ViewPager. ARouter fills the route parameters, which
 * are copied into VipNobleViewModel before the pages are built. The view model then loads
 * customer-service data once, and it loads honor data on every resume. Member-page links
 * containing "qymember" go to a separate web route instead of loading in place, and a route level
 * other than "-1" or empty opens the noble tab first.
 */
package com.galmeto.moudule.user.vip

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.service.provide.GiftModelProvide
import com.galmeto.module.web.WebFragment
import com.galmeto.moudule.user.R

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_vip_noble.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/userCenter/VipNobleActivity")
class VipNobleActivity : BaseActivity<VipNobleViewModel>() {

    /**
     * Route parameter whose default "-1", like null or empty, keeps the screen on the member tab.
     */
    @Autowired(required = false)
    @JvmField
    var pageVipLevel: String? = "-1"

    @Autowired(required = false)
    @JvmField
    var aUid: String? = "0"

    /**
     * Nonzero values are passed on to the member page as a type query parameter.
     */
    @JvmField
    @Autowired(required = false)
    var type: Int?=0

    /**
     * Titles index the tabs in the same order as the fragments list: tab 0 is member and tab 1 is
     * noble.
     */
    private val tabTitles = listOf("会員", "贵族")

    /**
     * Requests honor data again on every resume, including after returning from a page opened by
     * the URL override callback.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadVipHonor()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_vip_noble;
    }

    override fun observeLiveData() {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection has to run before the route fields are read below, otherwise they keep their
        // declared defaults.
        ARouter.getInstance().inject(this)
        GiftModelProvide.reset()
        // Null route values become empty strings in the view model.
        viewModel.vipLevel = pageVipLevel?:""
        viewModel.anchorUid = aUid?:""

        val fragments = arrayListOf<WebFragment>()
        fragments.add(WebFragment())
        fragments.add(WebFragment())

        val adapter = CommonPagerAdapter(fragments, supportFM)
        vpVipNoble.setAdapter(adapter)

        var commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles across the width of the bar.
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(MyCommonNavigatorAdapter())
        tabVipNoble.setNavigator(commonNavigator)
        ViewPagerHelper.bind(tabVipNoble, vpVipNoble)

        viewModel.loadCustomerService()


        val vipNobleTransportModel = WebTransportModel()
        vipNobleTransportModel.url= WebUrlConfig.NOBLE_MEMBER
        val vipTransportModel = WebTransportModel()

        // Example: type 2 gives VIP_MEMBER followed by "?type=2", while type 0 uses the bare URL.
        if (type!=0){
            vipTransportModel.url = WebUrlConfig.VIP_MEMBER+"?type=${type}"
        } else {
            vipTransportModel.url = WebUrlConfig.VIP_MEMBER
        }
        // Index 1 gets the noble URL and index 0 the member URL, matching tabTitles.
        fragments[1].setTransportModel(vipNobleTransportModel)
        fragments[0].setTransportModel(vipTransportModel)
        // recharge links are opened in a separate web page
        fragments[0].setOverrideUrlCallBack { webView, url ->
            if(url.contains("qymember")) {
                // The link opens as a new /web/web page that carries the anchor uid, and the
                // lambda's true result stops the member tab from loading it itself. Other URLs
                // return false and load in place.
                val webModel = WebTransportModel()
                webModel.title = "会員儲值"
                webModel.auid = aUid
                webModel.url = url
                PRouter.navigation(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webModel))
                true
            } else false
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // Example: a level of "3" starts on the noble tab, while "-1" or an empty level stays on
        // the member tab.
        if (!TextUtils.isEmpty(pageVipLevel)&&pageVipLevel!="-1"){
            vpVipNoble.currentItem = 1
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return tabTitles.size
        }

        /**
         * Each title switches the pager to its own index on click, with white text when selected
         * and grey otherwise.
         */
        override fun getTitleView(context: Context, i: Int): IPagerTitleView {

            val  colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
            colorTransitionPagerTitleView.setText(tabTitles[i])
            colorTransitionPagerTitleView.setTextSize(18F)
            colorTransitionPagerTitleView.setSelectedColor(Color.WHITE)
            colorTransitionPagerTitleView.setOnClickListener { vpVipNoble.currentItem = i }
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9B9B9B"))
            return colorTransitionPagerTitleView
        }

        /**
         * Returning null draws no indicator under the titles.
         */
        override fun getIndicator(context: Context): IPagerIndicator? {
           return null
        }

    }
}
