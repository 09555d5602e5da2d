/*
 * Binds a user's video entries to square image cells. Each cell loads the entry's path as a cover
 * with placeholder and error drawables, and always shows the play overlay.
 */
package com.galmeto.moudule.user.userhome

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.moudule.user.R

class VideoAdapter(layoutResId: Int, data: ArrayList<UserInfoModel.VideosBean>)
    : BaseQuickAdapter<UserInfoModel.VideosBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: UserInfoModel.VideosBean) {
        ImageLoader.with(helper.itemView.context).load(item.path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.icon_first_push_defult)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.iv))
        // Every item here is a video, so the overlay is made visible on every bind regardless of
        // type. This also restores visibility on a reused view that may have been hidden
        // elsewhere.
        helper.itemView.findViewById<ImageView>(R.id.iv_video_suspended).visibility = View.VISIBLE
    }
}
