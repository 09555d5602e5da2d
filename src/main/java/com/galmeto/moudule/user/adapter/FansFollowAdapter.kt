/*
 * Binds a fans or follow row from a CpncernModel. The follow button's selected state and its text
 * both come from isIs_concern, so flipping that flag and rebinding the row updates both together.
 */
package com.galmeto.moudule.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.CpncernModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Rows of a fans or follow list: avatar (opens the profile), name and the follow toggle, both item
 * children the screen handles.
 */
class FansFollowAdapter : BaseQuickAdapter<CpncernModel, BaseViewHolder>(R.layout.item_fans_follow, mutableListOf()) {
    override fun convert(helper: BaseViewHolder, item: CpncernModel) {
        ImageLoader.with(mContext).load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivCover))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        val follow = helper.itemView.findViewById<TextView>(R.id.tvFollow)
        // For example, isIs_concern true gives a selected button with the followed text, and false
        // gives an unselected one with the follow text.
        follow.isSelected = item.isIs_concern()
        follow.setText(if (item.isIs_concern()) R.string.followed else R.string.follow)
        helper.addOnClickListener(R.id.tvFollow)
        helper.addOnClickListener(R.id.ivCover)
    }
}
