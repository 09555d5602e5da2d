package com.galmeto.moudule.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.ManagerModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Rows of a room's blacklist or mute list. The remove button is an item child; the screen removes
 * the user from the list.
 */
class ManagerSettingListAdapter : BaseQuickAdapter<ManagerModel, BaseViewHolder>(R.layout.item_black_list, mutableListOf()) {
    override fun convert(helper: BaseViewHolder, item: ManagerModel) {
        ImageLoader.with(mContext).load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.addOnClickListener(R.id.tvUnBlack)
    }
}
