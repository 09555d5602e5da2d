/*
 * Shows a list of short videos passed in through a router call, built on the base list activity's
 * hooks. During creation the autowired fields are injected and the view model's lastId is seeded
 * from lastIdTop. setupData loads the passed list into the one shared adapter, scrolls to the
 * chosen position and asks the view model for further pages on load-more. Observers of the view
 * model's follow and top-select live data update or append adapter rows, and like taps play a
 * scale animation over the content frame.
 */
package com.galmeto.imglist.video

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.Pop
import com.galmeto.imglist.R
import com.galmeto.imglist.video.common.AbsVideoListActivity

@Route(path = "/VideoWatch/SmallVideoList")
class SmallVideoActivity : AbsVideoListActivity() {
    @JvmField
    @Autowired(name = "video_lists", required = true)
    var videoList: ArrayList<TopSelectBean> = arrayListOf()

    /**
     * With no name given, the injector reads the extra under the field name itself; the value
     * seeds the view model's lastId in onActivityCreateStart.
     */
    @JvmField
    @Autowired
    var lastIdTop: String = "0"

    /**
     * Next page number passed to loadTopSelect; it is derived from the initial list size in
     * setupData and incremented each time a non-empty page arrives.
     */
    private var pageIndex = 0

    private val pageSize = 10

    /**
     * Created on first access, and the adapter callbacks, the observers and onActivityCreateStart
     * all share this one instance.
     */
    private val videoVmLazy = lazy {
        ViewModelProviders.of(this).get(VideoVm::class.java)
    }

    /**
     * Index of the item shown first; it drives the initial scroll and picks the uid given to
     * popMenu in setViewData, so it has to fall within videoList.
     */
    @JvmField
    @Autowired(name = "position")
    var position = 0

    private var popMenu: Pop? = null

    private fun getVideoVm() = videoVmLazy.value

    /**
     * Built once and returned by every createAdapter call, so the callbacks set here and the data
     * set in setupData stay on the same adapter.
     */
    private val adapterLazy = lazy {
        SmallVideoAdapter(this).apply {
            // Hands the view model the tapped bean and the adapter's refresh block to call once
            // the like state has changed.
            onLikeAction = {
                bean, block ->
                getVideoVm().toggleLike(bean, block)
            }
            onLikeRequest = {
                playLikeAnimation()
                    .start()
            }
            onItemClick = {
                bean ->
                getVideoVm().toggleFollow(bean)
            }
        }
    }

    /**
     * Builds, but does not start, a one-off like overlay. The inflated view is added to flContent,
     * shifted by up to 30 px on each axis and tilted by up to 30 degrees. It then scales from 1 to
     * 2.5 over 500 ms and is removed when the Y scale ends.
     */
    private fun playLikeAnimation(): AnimatorSet {
        val flLike = LayoutInflater.from(this).inflate(R.layout.peiliao_like_img, (findViewById<FrameLayout>(R.id.flContent) as FrameLayout), false)

        (findViewById<FrameLayout>(R.id.flContent) as FrameLayout).addView(flLike)
        //x
        flLike.translationX = (Math.random() * 30).toFloat()
        //y
        flLike.translationY = (Math.random() * 30).toFloat()
        //rotate
        val animatorRotate = Math.random() * 30
        // The parity of the integer part picks the tilt direction; for example 17.4 truncates to
        // 17, which is odd, so the rotation becomes -17.4 degrees.
        if ((animatorRotate.toInt() % 2) == 1) {
            flLike.rotation = -animatorRotate.toFloat()
        } else {
            flLike.rotation = animatorRotate.toFloat()
        }

        val animationScaleX = ObjectAnimator.ofFloat(flLike, "scaleX", 1f, 2.5f)
        val animationScaleY = ObjectAnimator.ofFloat(flLike, "scaleY", 1f, 2.5f)

        animationScaleX.duration = 500
        animationScaleY.duration = 500
        animationScaleX.interpolator = OvershootInterpolator()
        animationScaleY.interpolator = OvershootInterpolator()

        // Only the Y animator carries the listener; both animators start together with equal
        // duration, so its end also marks the end of the X scale.
        animationScaleY.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Removing the view stops repeated likes from piling up overlays inside flContent.
            override fun onAnimationEnd(animation: Animator?) {
                flLike.visibility = View.GONE
                (findViewById<FrameLayout>(R.id.flContent) as FrameLayout).removeView(flLike)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                flLike.visibility = View.VISIBLE
            }

        })

        val animator = AnimatorSet()
        animator.play(animationScaleX).with(animationScaleY)
        return animator
    }

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        // Injection has to run before lastIdTop is read on the next line; otherwise the view model
        // would be seeded with the default "0".
        ARouter.getInstance().inject(this)
        getVideoVm().lastId = lastIdTop
    }

    override fun createAdapter(): SmallVideoAdapter {
        return adapterLazy.value
    }

    override fun createHeaderView(container: ViewGroup?): View? {
        return LayoutInflater.from(this)
            .inflate(R.layout.layout_small_act_cover, container, false)
    }

    override fun setupData() {
        // Derives the next page from the list already loaded: 23 items give 23 / 10 + 1 = 3, and
        // an empty list gives 1.
        pageIndex = videoList.size / pageSize + 1
        createAdapter().setEnableLoadMore(true)
        createAdapter().setNewData(videoList)
        (findViewById<RecyclerView>(R.id.rvVideoList) as RecyclerView).scrollToPosition(position)
        // Scrolling through the layout manager with offset 0 places the selected item at the start
        // edge, on top of the plain scroll above.
        layoutManager.scrollToPositionWithOffset(position, 0)
        createAdapter().setOnLoadMoreListener({
            getVideoVm().loadTopSelect(pageIndex)
        }, (findViewById<RecyclerView>(R.id.rvVideoList) as RecyclerView))

        val loginInfo = UserInfoManager.getUserInfo()
        // Logged-in users below EnvironmentConfig.level get no further pages; when there is no
        // user info, load-more stays enabled.
        if (loginInfo != null && loginInfo.level < EnvironmentConfig.level) {
            createAdapter().setEnableLoadMore(false)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        // Items are matched by uid, so every loaded video from the same author takes the new
        // follow state.
        getVideoVm().followLiveData.observe(this, Observer<TopSelectBean> {
            bean ->
            val dataList = createAdapter().data
            dataList.forEach {
                if (it.uid == bean.uid) {
                    it.isIs_follow = bean.isIs_follow
                }
            }
        })
        getVideoVm().topSelectLiveData.observe(this, Observer {
            // A non-empty page is appended and advances pageIndex. An empty or null page ends
            // load-more only once the view model's lastId parses below zero; otherwise the loading
            // state is left unchanged.
            if (it != null && it.isNotEmpty()) {
                pageIndex++
                createAdapter().addData(it)
                createAdapter().loadMoreComplete()
            } else if (getVideoVm().lastId.toInt() < 0) {
                createAdapter().loadMoreEnd()
            }
        })

        // Created once per activity with the uid of the first shown video; onPageSelected passes
        // later uids to it.
        if (popMenu == null) {
            popMenu = Pop(this)
            popMenu?.setData(videoList[position].uid, this, supportFragmentManager)
        }
        findViewById<ImageView>(R.id.icMore).setOnClickListener {
            popMenu?.showAsDropDown(findViewById<ImageView>(R.id.icMore))
        }
    }

    override fun onListReady() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.icMore).setOnClickListener {
        }
    }

    override fun onPageSelected(position: Int) {
        // The parameter shadows the position field, so the uid comes from the page just selected.
        popMenu?.modify(videoList[position].uid)
    }

    override fun onDestroy() {
        // Dismissed and cleared before super.onDestroy, so the menu is not left attached to the
        // finishing activity.
        if (popMenu != null) {
            popMenu?.dismiss()
            popMenu = null
        }
        super.onDestroy()
    }
}
