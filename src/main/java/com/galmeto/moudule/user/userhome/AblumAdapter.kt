/*
 * Binds each photo entry of a user's profile to a square rounded image cell. It loads the entry's
 * path into the view with id iv, using a placeholder drawable while loading and an error drawable
 * on failure.
 */
package com.galmeto.moudule.user.userhome

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.moudule.user.R

class AblumAdapter(layoutResId: Int, data: MutableList<UserInfoModel.PhotosBean>)
    : BaseQuickAdapter<UserInfoModel.PhotosBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: UserInfoModel.PhotosBean) {
        // The view is looked up on every bind rather than cached. The placeholder covers the load
        // and the error drawable replaces it when the path cannot be loaded.
        ImageLoader.with(helper.itemView.context).load(item.path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.icon_first_push_defult)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.iv))
    }
}
