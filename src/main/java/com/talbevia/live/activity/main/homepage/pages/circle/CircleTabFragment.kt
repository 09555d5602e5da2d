/*
 * Shows a two-page tab screen in which a radio group and a ViewPager keep each other in sync:
 * checking a tab moves the pager, and swiping the pager checks the matching tab. Page 0 is
 * TopSelectFragment and page 1 is CircleFragment. A publish button appears only when
 * UserInfoManager.isLiver() returns true, and it opens a PubCirclePopouwindow next to itself. The
 * popup's photo and video callbacks both go to the same create screen, passing media_pub_type 1 or
 * 2.
 */
package com.talbevia.live.activity.main.homepage.pages.circle

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.topselect.TopSelectFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.circle.CircleFragment
import kotlinx.android.synthetic.main.fragment_home_tab_circle.*

class CircleTabFragment : SimpleBaseFragment() {
    // The publish button uses GONE rather than INVISIBLE for other users, so it takes up no layout
    // space.
    override fun initView(rootView: View?) {
        if (UserInfoManager.isLiver()) {
            flPubCircle.visibility = View.VISIBLE
        } else {
            flPubCircle.visibility = View.GONE
        }
        var pager = vp_pager
        pager.adapter = CommonPagerAdapter(pages, childFragmentManager)

        // Each guard skips setting the page when it is already showing, for example when the check
        // came from onPageSelected below.
        rgTab.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbTopSelect -> {
                    if (vp_pager.currentItem != 0) {
                        vp_pager.currentItem = 0
                    }
                }
                R.id.rbCircle -> {
                    if (vp_pager.currentItem != 1) {
                        vp_pager.currentItem = 1
                    }
                }
            }
        }

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Positions other than 0 and 1 are ignored, which matches the two entries in pages.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        rgTab.check(R.id.rbTopSelect)
                    }
                    1 -> {
                        rgTab.check(R.id.rbCircle)
                    }
                }
            }
        })

        flPubCircle.setOnClickListener {
            showPubMenu(it)
        }
        // This runs after both listeners are attached, so the first tab state goes through the
        // same handler, and the guard leaves the pager on page 0.
        rgTab.check(R.id.rbTopSelect)
    }

    override fun initData(argments: Bundle?) {

    }

    override fun requestLayoutId(): Int = R.layout.fragment_home_tab_circle

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    // The list is created lazily on first use in initView, and its order fixes the page indexes 0
    // and 1 that both tab handlers rely on.
    private val pages: List<Fragment> by lazy {
        arrayListOf<BaseFragment<out BaseViewModel>>(
            TopSelectFragment(),
            CircleFragment.newInstance()
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun showPubMenu(view: View) {

        // The popup is placed 110dp up and left of the button's top-left corner in the window. For
        // example, if the button is at (900, 1600) and dp2px(110f) returns 330, the popup opens at
        // (570, 1270).
        val location = IntArray(2)
        // 获取控件在窗口中的位置，返回结果是将该控件的左上角坐标存放到location数组里面
        flPubCircle.getLocationInWindow(location)

        // context!! throws if the fragment is detached when the button is clicked.
        PubCirclePopouwindow(context!!).apply {
            photoCallback = {
                val postcard = ARouter.getInstance()
                    .build("/userCenter/CircleCreateActivity")
                    .withInt("media_pub_type", 1)
                PRouter.navigate(mContext, postcard)
            }
            videoCallback = {
                val postcard = ARouter.getInstance()
                    .build("/userCenter/CircleCreateActivity")
                    .withInt("media_pub_type", 2)
                PRouter.navigate(mContext, postcard)
            }
            // With NO_GRAVITY, x and y are measured from the top-left of the window.
            showAtLocation(
                flPubCircle,
                Gravity.NO_GRAVITY,
                (location[0] - ViewUtil.dp2px(110f)),
                (location[1] - ViewUtil.dp2px(110f))
            )
        }
    }
}
