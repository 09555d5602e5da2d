/*
 * Base screen for a vertically paged video list. Subclasses supply the data, the adapter and an
 * optional header. initView fixes the order: header, then setupData, then list setup, then
 * onListReady. The page listener then keeps videoView pointing at the current page's player,
 * resetting the old one and starting the new one.
 */
package com.galmeto.imglist.video.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.OrientationHelper
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.imglist.R
import com.galmeto.imglist.video.SmallVideoView
import kotlinx.android.synthetic.main.activity_common_list.*

abstract class AbsVideoListActivity : SimpleBaseActivity() {


    protected val layoutManager by lazy {
        PagerLayoutManager(this, OrientationHelper.VERTICAL)
    }

    // Player of the page currently shown. It is reset before the next page's player starts.
    private var videoView: SmallVideoView? = null

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun requestLayoutId(): Int = R.layout.activity_common_list

    override fun isToolBarEnable(): Boolean = false

    final override fun initView(contentView: View?) {
        super.initView(contentView)
        // A non-null header is added to flCoverContent and made visible. A null header leaves the
        // container as laid out.
        createHeaderView(flCoverContent)?.also {
            flCoverContent.addView(it)
            flCoverContent.setVisibility(View.VISIBLE)
        }
        setupData()
        initList()
        onListReady()
    }

    private fun initList() {
        rvVideoList.layoutManager = layoutManager
        rvVideoList.animation = null
        rvVideoList.adapter = createAdapter()
        layoutManager.setPageListener(object : OnViewPagerListener {

            // The first laid-out page starts playing here, without waiting for a page-selected
            // event.
            override fun onInitComplete(view: View) {
                videoView = view.findViewById(R.id.mVideoPlayer)
                videoView?.start()
            }

            override fun onPageReleased(z: Boolean, i: Int, view: View?) {

            }

            override fun onPageSelected(i: Int, z: Boolean, view: View?) {


                // The previous player is reset first, even when no new view arrives. Only then is
                // the subclass told the position and the new page's player started.
                videoView?.resetVideo()
                view?.also {
                    onPageSelected(i)
                    videoView = view.findViewById(R.id.mVideoPlayer)
                    videoView?.start()
                }

            }

        })
    }

    open fun createHeaderView(group: ViewGroup?): View? {
        return null
    }

    /**
     * 数据获取
     */
    abstract fun setupData()

    /**
     * 初始化完成 头部也完成了
     */
    open fun onListReady() {

    }

    /**
     * 页面选中时回调
     */
    abstract fun onPageSelected(position: Int)

    abstract fun createAdapter(): CommonVideoAdapter<*>

}
