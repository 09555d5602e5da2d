/*
 * Binds PlayAble items to item_video rows. Each row holds a SmallVideoView tied to the given
 * lifecycle owner. Subclasses can supply a cover view, which is added once per created row.
 */
package com.galmeto.imglist.video.common

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.PlayAble
import com.galmeto.imglist.R
import com.galmeto.imglist.video.SmallVideoView
import kotlinx.android.synthetic.main.item_video.view.*

open class CommonVideoAdapter<T : PlayAble>(private val mLifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_video, ArrayList()) {


    open fun createCoverView(group: ViewGroup?): View? {
        return null
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        val videoView: SmallVideoView = helper.itemView.findViewById(R.id.mVideoPlayer)
        // Runs on every bind, so the player follows the owner's lifecycle events.
        mLifecycleOwner.lifecycle.addObserver(videoView)
        val path1: Uri? = videoView.getUri()
        // Only the path parts of the two URIs are compared. Rebinding the same video therefore
        // keeps the loaded player and skips setUp.
        if (path1?.path != item.getPlayUrl().path) {

            videoView.setUp(item.getPlayUrl(), null, item.getVideoCover(), true)
        }
        // The tag is the item's first index in data, so duplicate items share one tag.
        videoView.setLogTag(data.indexOf(item).toString())

    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType).also {
            createCoverView(parent)?.also { view ->
                it.itemView.flCoverContent.addView(view)
                it.itemView.flCoverContent.setVisibility(View.VISIBLE)
            }
        }
    }

}
