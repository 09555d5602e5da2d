/*
 * Plays a caller-supplied PlayAble list on the shared video list screen: ARouter injects the list
 * and start index, setupData loads it into one adapter and scrolls there, and onListReady wires
 * the header buttons.
 */
package com.galmeto.imglist.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.PlayAble
import com.galmeto.imglist.R
import com.galmeto.imglist.video.common.AbsVideoListActivity
import com.galmeto.imglist.video.common.CommonVideoAdapter

@Route(path = "/VideoWatch/VideoList")
class CommonVideoListActivity : AbsVideoListActivity() {

    @JvmField
    @Autowired(name = "video_lists", required = true)
    var videoList: ArrayList<PlayAble> = ArrayList()

    @JvmField
    @Autowired(name = "position")
    var position: Int = 0

    /**
     * Lazy, so every createAdapter call returns this one instance, which setupData configures.
     */
    private val mCommonVideoAdapter: CommonVideoAdapter<PlayAble> by lazy {
        CommonVideoAdapter<PlayAble>(this)
    }


    override fun createHeaderView(parent: ViewGroup?): View? {
       // Passing parent with attach false gives the header the parent's layout params without
       // attaching it here.
       return  LayoutInflater.from(this).inflate(R.layout.layout_video_toolbar, parent, false)
    }

    override fun createAdapter(): CommonVideoAdapter<PlayAble> {
        return mCommonVideoAdapter
    }

    override fun onPageSelected(position: Int) {

    }

    override fun setupData() {

        // The whole list arrives through the route, so there is no further page to load.
        createAdapter().setEnableLoadMore(false)

        createAdapter().setNewData(videoList)

        val rvVideoList = findViewById<RecyclerView>(R.id.rvVideoList) as RecyclerView
        rvVideoList.scrollToPosition(position)
        // Offset 0 puts the top of the chosen item flush with the top of the list.
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    override fun onListReady() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.icMore).visibility = View.GONE
    }



    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        // Fills videoList and position from the route extras.
        ARouter.getInstance().inject(this)
    }
}
