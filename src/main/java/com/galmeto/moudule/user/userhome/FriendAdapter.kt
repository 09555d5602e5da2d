/*
 * Binds a user's mixed media entries to square image cells. Each cell shows a play overlay unless
 * the entry is a photo, and loads the entry's path with the same placeholder and error drawables
 * as the other profile adapters.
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

class FriendAdapter(layoutResId: Int, data: MutableList<UserInfoModel.FriendBean>)
    : BaseQuickAdapter<UserInfoModel.FriendBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: UserInfoModel.FriendBean) {
        // Only the exact type "photo" hides the overlay, and any other value, including null,
        // shows it. Both branches set visibility because BaseQuickAdapter reuses item views, and a
        // recycled cell would otherwise keep the previous item's state.
        if(item.type == "photo")
            helper.itemView.findViewById<ImageView>(R.id.iv_video_suspended).visibility = View.GONE
        else
            helper.itemView.findViewById<ImageView>(R.id.iv_video_suspended).visibility = View.VISIBLE
        // The image is loaded after the overlay is set, so its visibility does not depend on
        // whether the load succeeds.
        ImageLoader.with(helper.itemView.context).load(item.path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.icon_first_push_defult)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.iv))
    }
}
