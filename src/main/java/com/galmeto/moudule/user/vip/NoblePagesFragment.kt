/*
 * Shows one noble tier of a VIP screen, chosen by the index passed in the fragment arguments. Data
 * comes from the activity-scoped VipNobleViewModel, either from what it already holds in
 * setViewData or from its LiveData, and each arrival re-runs updateHonorView. That method takes
 * honor[honorIndex], loads the tier icon, fills the status, price and progress texts, and
 * refreshes the privilege grid. Views are looked up through a cache that onDestroyView empties.
 * Scroll position becomes a fraction handed to scrollListener.
 */
package com.galmeto.moudule.user.vip

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.moudule.user.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NoblePagesFragment : BaseFragment<VipNobleViewModel>() {

    private lateinit var privilegeAdapter: PrivilegeAdapter
    private var vipModel: ViphonorModel? = null
    /**
     * Index into viphonor.honor and nextLevelTitles; stays 0 unless the arguments carry INDEX_KEY.
     */
    private var honorIndex = 0 // 默认显示骑士
    /**
     * Set by updateHonorView; the customer icon's click handler reads its level, using -100 while
     * it is unset.
     */
    private var currentHonor: ViphonorModel.ViphonorBean.HonorBean? = null
    /**
     * Receives the scroll fraction computed in updateScrollAlpha.
     */
    var scrollListener: ((Float) -> Unit)? = null
    // 视图缓存Map
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Indexed by the user's vip_level minus one, so vip_level "3" gives "男爵".
     */
    var levelTitles = arrayOf("骑士", "", "男爵", "子爵", "伯爵", "侯爵", "公爵", "君王")
    /**
     * Indexed by honorIndex and names the tier this page shows.
     */
    var nextLevelTitles = arrayOf("骑士", "男爵", "子爵", "伯爵", "侯爵", "公爵", "君王")

    // 带缓存的findViewById辅助方法，视图未创建时返回null
    private fun <T : View> findViewByIdCached(id: Int): T? {
        // A cached view is returned first; otherwise it is found in the current view and stored.
        // Nothing is cached while the view is null.
        return viewCache[id] as? T ?: view?.findViewById<T>(id)?.also {
            viewCache[id] = it // 缓存新找到的视图
        }
    }

    companion object {
        const val INDEX_KEY = "index"
        fun newInstance(index: Int): NoblePagesFragment {
            val args = Bundle().apply { putInt(INDEX_KEY, index) }
            return NoblePagesFragment().apply { arguments = args }
        }
    }

    // 根据当前选中的贵族等级刷新页面
    @SuppressLint("SetTextI18n")
    private fun updateHonorView() {
        // Does nothing until a model has arrived, so early calls are harmless.
        val model = vipModel ?: return
        currentHonor = model.viphonor.honor[honorIndex]
        // The customer icon shows only for tier levels above 1; a missing level counts as 0.
        if ((currentHonor?.level?.toInt() ?: 0) > 1) {
            findViewByIdCached<ImageView>(R.id.ivCustomer)!!.visibility = View.VISIBLE
        } else {
            findViewByIdCached<ImageView>(R.id.ivCustomer)!!.visibility = View.GONE
        }
        currentHonor?.let { honor ->
            val ivVipIcon by lazy { findViewByIdCached<ImageView>(R.id.ivVipIcon) }

            // The icon loads asynchronously and its width is scaled to keep the bitmap's aspect
            // ratio at the layout height, e.g. a 200x100 bitmap with height 60 gives ratio 0.5 and
            // width 120.
            ImageLoader.with(context).load(honor.img).loadBitmap(object: ImageLoadListener {
                override fun onLoadSucceed(bitmap: Bitmap) {
                    val ivVipIconVal = ivVipIcon ?: return
                    val width = bitmap.width.toFloat()
                    val height = bitmap.height.toFloat()
                    val maxH = ivVipIconVal.layoutParams.height
                    // The zero checks prevent dividing by zero when computing ratio and width.
                    if (width == 0f || height == 0f || maxH == 0) return
                    // 按高度等比缩放宽度
                    val ratio = height / width
                    val imgW = (maxH / ratio).toInt()
                    val lp = ivVipIconVal.layoutParams
                    lp.width = imgW
                    ivVipIconVal.layoutParams = lp
                    ivVipIconVal.setImageBitmap(bitmap)
                }

                override fun onLoadFailed(e: Throwable?) {

                }

            })


            findViewByIdCached<TextView>(R.id.tvVipName)!!.apply { text = honor.honor }

            // The tier counts as reached when its honor name equals the user's current honor name.
            val isNobleReached = honor.honor == vipModel?.honor?.honor
            if (isNobleReached) {
                findViewByIdCached<TextView>(R.id.tvVipStatus)!!.apply {
                    text = "当前状态：已达成"
                }
                findViewByIdCached<TextView>(R.id.tvNoblePrice)!!.apply {
                    text = "保级金额：" + "${vipModel?.keep}"
                }
                findViewByIdCached<Button>(R.id.btRecharge)!!.apply {
                    text = "立即续费"
                }
                val expireTime = vipModel?.honor?.expire_time
                if (!TextUtils.isEmpty(expireTime)) {
                    findViewByIdCached<TextView>(R.id.tvExpireTime)!!.apply {
                        visibility = View.VISIBLE
                        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                        // expire_time is in seconds, so it is multiplied by 1000 for Date's
                        // milliseconds.
                        text = "到期时间：" + sdf.format(Date(expireTime!!.toLong() * 1000))
                    }
                }
            } else {
                findViewByIdCached<TextView>(R.id.tvExpireTime)!!.visibility = View.GONE
                findViewByIdCached<TextView>(R.id.tvVipStatus)!!.apply {
                    text = "当前状态：未达成"
                }
                findViewByIdCached<TextView>(R.id.tvNoblePrice)!!.apply {
                    text = "單自然月儲值金额：" + "${honor.base_recharge}"
                }
                findViewByIdCached<Button>(R.id.btRecharge)!!.apply {
                    text = "立即儲值"
                }
            }

            val vipLevel = vipModel?.honor?.vip_level
            // With no vip_level, the gap is base_recharge minus rechargeMoney, e.g. "500" and
            // "120" give "380.0".
            if (TextUtils.isEmpty(vipLevel)) {
                findViewByIdCached<TextView>(R.id.tvNobleStatus)!!.apply {
                    text = "距离${nextLevelTitles[honorIndex]}还差：" + "${
                        (honor.base_recharge!!.toFloat()
                                - vipModel?.rechargeMoney?.toFloat()!!)
                    }"
                }
            } else if (vipLevel!!.toInt() >= (honor.level?.toInt() ?: 0)) {
                // Reached when the user's vip_level is at least this tier's level.
                findViewByIdCached<TextView>(R.id.tvNobleStatus)!!.apply {
                    text = "您已是${levelTitles[vipLevel.toInt() - 1]}"
                }
            } else {
                // Below this tier, it shows the same remaining-amount text as the no-level case.
                findViewByIdCached<TextView>(R.id.tvNobleStatus)!!.apply {
                    text = "距离${nextLevelTitles[honorIndex]}还差：" + "${
                        (honor.base_recharge!!.toFloat()
                                - vipModel?.rechargeMoney?.toFloat()!!)
                    }"
                }
            }

            // 更新特权列表
            val privileges = PrivilegeItemHelper().getPrivilegesForLevel(honor.level?:"-100", isNobleReached)
            // Replaces the grid contents with the privileges for this level (or "-100") and the
            // reached flag.
            privilegeAdapter.setNewData(privileges)
            // The count shown is mapLevelToCode of the level, with "0" when the level is missing.
            findViewByIdCached<TextView>(R.id.tvVipPrivilegeCount)!!.apply {
                text = "拥有特权(${PrivilegeItemHelper().mapLevelToCode(honor.level?: "0")})项"
            }
        }
    }

    /**
     * Only the current scrollY matters, so the listener arguments are ignored.
     */
    private fun onScrollChanged(scrollView: NestedScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
        updateScrollAlpha()
    }

    // 根据滚动距离计算透明度并回调
    fun updateScrollAlpha() {
        val scrollY = findViewByIdCached<NestedScrollView>(R.id.nestedScrollView)!!.scrollY
        // The fraction is scrollY divided by 40, e.g. 20px gives 0.5.
        var scrollFraction = (scrollY / 40f).toDouble()
        scrollFraction *= 1.0
        // Values above 0.8 snap to 1.0, so 33px (0.825) is reported as fully scrolled.
        if(scrollFraction > 0.8) {
            scrollFraction = 1.0
        }
        scrollListener?.invoke(scrollFraction.toFloat())
    }

    override fun initData(argments: Bundle?) {
        // With null arguments, honorIndex keeps its default of 0.
        argments?.let {
            honorIndex = it.getInt(INDEX_KEY)
            LogUtil.debug("KEY_INDEX=" + honorIndex)
        }
        // Created here because updateHonorView calls setNewData on it.
        privilegeAdapter = PrivilegeAdapter()
    }

    override fun initView(rootView: View?) {
        // A three-column grid with nested scrolling off, so the outer NestedScrollView does the
        // scrolling.
        findViewByIdCached<RecyclerView>(R.id.recPrivilege)!!.apply {
            layoutManager = GridLayoutManager(activity, 3)
            adapter = privilegeAdapter
            // 关闭RecyclerView的嵌套滚动
            isNestedScrollingEnabled = false
            isEnabled = false
            isFocusable = false
        }
        findViewByIdCached<ImageView>(R.id.ivCustomer)!!.setOnClickListener {
            // An empty or missing vip_level counts as level 0 for the customer action.
            val honorVipLevel = vipModel?.honor?.vip_level
            var myLevel = 0
            if(TextUtils.isEmpty(honorVipLevel)){
                myLevel = 0
            } else{
                myLevel = honorVipLevel?.toInt()?:0
            }
            var levelCode = currentHonor?.level?.toInt() ?: -100
            ExclusiveCustomerHelper().handleCustomerAction(levelCode, myLevel, this.context)
        }
        findViewByIdCached<Button>(R.id.btRecharge)!!.setOnClickListener {
            RechargeControl.goToRecharge(activity, supportFM)
        }
        findViewByIdCached<NestedScrollView>(R.id.nestedScrollView)!!.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { scrollView, x, y, oldX, oldY ->
                onScrollChanged(scrollView, x, y, oldX, oldY)
            }
        )
    }

    override fun observeLiveData() {
        // Scoped to the activity, so this page shares the ViewModel instance with its host; each
        // emission replaces vipModel and redraws.
        viewModel = ViewModelProviders.of(activity!!).get(VipNobleViewModel::class.java)
        viewModel.getVipHonorLiveData().observe(
            this, { model ->
                vipModel = model
                updateHonorView()
            })
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_vip
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Uses data the ViewModel already holds so the page can render without waiting for
        // LiveData.
        vipModel = viewModel.getVipHonor2()
        vipModel?.let {
            updateHonorView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the cached views belong to the destroyed hierarchy and must not be
        // reused when the view is recreated.
        viewCache.clear()
    }
}
