package com.galmeto.moudule.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The me page's fans-rank strip: the avatars of the top fans (UserInfo.invester), in rank order.
 */
class MyRankTopAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_my_rank_top, mutableListOf()) {
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoader.with(mContext).load(item)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivRankTopAvatar))
    }
}
