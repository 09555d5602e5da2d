/*
 * Shows the gift list in a dialog as pages in a ViewPager, with each page a 4-column RecyclerView
 * grid of up to 8 gifts and one indicator dot per page. Each emission of giftListLive goes to
 * renderGifts, which rebuilds every page, adapter and dot from scratch. The view model's
 * selectedGift holds the one shared selection: a grid click sets it, a page change clears it, and
 * the send button passes it to sendGift. When the LiveData from clearCallbacks() emits a gift, the
 * dialog dismisses and passes that gift to onGiftSelectedListener.
 */
package com.quararen.peiliao.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.peiliao.R
import com.quararen.peiliao.newvm.BaseVmDialogFragment
import com.quararen.peiliao.newvm.VmType
import com.quararen.peiliao.newvm.viewModelOf
import com.quararen.prouter.PRouter
import com.galmeto.base.CommonViewPagerAdapter
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import kotlinx.android.synthetic.main.peiliao_dialog_gift.*

class GiftDialogFragment : BaseVmDialogFragment() {
    companion object {
        private const val COLUMN_COUNT = 4
        private const val PAGE_SIZE = 8

        /**
         * Build the dialog through this method, because init reads "peerId" with !! and throws if
         * the arguments lack it.
         */
        fun newInstance(peerId: String): GiftDialogFragment {
            val frg = GiftDialogFragment()
            val bundle = Bundle()
            bundle.putString("peerId", peerId)
            frg.arguments = bundle
            return frg
        }
    }

    // Invoked right after dismiss() with the gift from the clearCallbacks() LiveData; when it is
    // null, that gift goes nowhere.
    var onGiftSelectedListener: ((gift: GiftModel.GrabsBean) -> Unit)? = null

    fun setOnGiftSelected(l: (gift: GiftModel.GrabsBean) -> Unit) {
        onGiftSelectedListener = l
    }


    private val giftVm by lazy { viewModelOf(GiftVm::class.java, VmType.FROM_NEW) }

    private var peerId = ""


    // gridPages, pageViews, dotViews and gridAdapters are parallel lists, one entry per page,
    // filled in the same loop of renderGifts, so index i in each of them refers to the same page.
    private val gridPages = ArrayList<ArrayList<GiftModel.GrabsBean>>()

    private val pageViews = ArrayList<View>()
    private val dotViews = ArrayList<View>()
    // Wraps the pageViews list itself, so renderGifts changes that list in place and then calls
    // notifyDataSetChanged.
    private val pagerAdapter = CommonViewPagerAdapter(pageViews)
    private val gridAdapters = ArrayList<GiftItemAdapter>()

    override fun getViewLayoutId(): Int {
        return R.layout.peiliao_dialog_gift
    }

    override fun init() {
        arguments?.also {
            peerId = it.getString("peerId")!!
        }

        // Dismisses before calling the listener; it!! throws if the LiveData emits null.
        giftVm.clearCallbacks().observe(this, Observer {
            dismiss()
            onGiftSelectedListener?.invoke(it!!)
        })

        giftVm.giftListLive.observe(this, Observer {
            renderGifts(it!!)
        })

        viewpager.adapter = pagerAdapter

        // The page position equals the index in dotViews, so the selected dot follows the swipe.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectDot(position)
            }

        })


        // 跳转充值页面
        tvGoRecharge.setOnClickListener {
            // The web page gets the current user's uid and this peer as auid; getUserInfo()!!
            // throws when no user info is stored.
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.uid = UserInfoManager.getUserInfo()!!.uid
            model.auid = peerId
            model.isRecharge = true
            model.rechargeType = RechargeType.Gift
            PRouter.navigate(
                activity, ARouter.getInstance()
                    .build("/web/web")
                    .withSerializable("web_url_model", model)
            )
        }

        // 赠送按钮
        btnSendGift.setOnClickListener {
            // With nothing selected, the click does nothing.
            giftVm.selectedGift?.also {
                giftVm.sendGift(it)
            }
        }

        // Set once here and not refreshed by anything in this class after a send or a recharge.
        strMyCoins.text = UserInfoManager.getUserInfo()?.coin

        // Changing pages drops any selection: every page's adapter deselects the gift, its flag
        // and the description text are cleared, and selectedGift becomes null.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(
                p0: Int,
                p1: Float,
                p2: Int
            ) {
            }

            override fun onPageSelected(p0: Int) {
                giftVm.selectedGift?.also { selectedGift ->
                    pageViews.forEachIndexed { index, view ->
                        val adapter = gridAdapters[index]
                        adapter.deselectGift(view as RecyclerView, selectedGift)
                    }
                    selectedGift.selection = false
                    giftContent.text = ""
                }
                giftVm.selectedGift = null
            }

        })
    }

    override fun createViewModelAndObserveLiveData() {

    }

    // i must be a valid index of dotViews; renderGifts always builds at least one dot before
    // calling this with 0.
    private fun selectDot(i: Int) {
        dotViews.forEach {
            it.isSelected = false
        }

        dotViews[i].isSelected = true
    }

    private fun renderGifts(it: GiftModel) {
        // Page count is the ceiling of size / 8, with a minimum of 1: 0 or 5 gifts give 1 page, 8
        // give 1, and 9 give 9 / 8 = 1, then the remainder of 1 raises it to 2.
        var pageSize = (it.grabs?.size ?: 0) / PAGE_SIZE
        if (pageSize == 0) pageSize = 1
        else if (it.grabs!!.size % PAGE_SIZE > 0) pageSize++

        gridPages.clear()
        pageViews.clear()
        lll_dot.removeAllViews()
        dotViews.clear()
        gridAdapters.clear()

        for (page in 0 until pageSize) {
            // 显示的商品数据（对总数据进行切分）
            val showGifts = ArrayList<GiftModel.GrabsBean>()
            for (i in 0 until PAGE_SIZE) {
                // Page 1 covers indices 8 to 15; the loop stops at the first index past the end,
                // so the last page can hold fewer than 8.
                val index = page * PAGE_SIZE + i
                if (index < (it.grabs?.size ?: 0)) {
                    showGifts.add(it.grabs[index])
                } else break
            }
            gridPages.add(showGifts)

            // 把页添加进viewpager
            val gridView = LayoutInflater.from(context)
                .inflate(
                    R.layout.peiliao_gift_gridview,
                    viewpager, false
                ) as RecyclerView
            pageViews.add(gridView)
            gridView.layoutManager = GridLayoutManager(context, COLUMN_COUNT)
            val gridAdapter = GiftItemAdapter()
            gridView.adapter = gridAdapter
            gridAdapter.setNewData(showGifts)
            gridAdapters.add(gridAdapter)
            // On a click, the clicked gift shows its comment and is marked selected; the previous
            // gift is unmarked and every adapter deselects it, and only then is the new gift
            // stored.
            gridAdapter.setListener {


                giftContent.text = it.comment
                it.selection = true
                giftVm.selectedGift?.also {
                    it.selection = false
                }


                if (giftVm.selectedGift != null) {
                    gridAdapters.forEach {
                        it.deselectGift(gridView, giftVm.selectedGift!!)
                    }
                }

                // Assigned last, so the checks above still see the previous selection.
                giftVm.selectedGift = it
            }


            // 生成指示点
            val dotView = LayoutInflater.from(context)
                .inflate(R.layout.peiliao_item_gift_pan_dot, lll_dot, false)
            dotViews.add(dotView)
            lll_dot.addView(dotView)
        }

        selectDot(0)
        // Sets the limit to the page count, so the ViewPager keeps every page's view built while
        // swiping instead of creating pages again.
        viewpager.offscreenPageLimit = gridPages.size
        pagerAdapter.notifyDataSetChanged()


    }
}
