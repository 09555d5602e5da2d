/*
 * Binds each blacklist entry's avatar (the default circle while loading or on failure) and its
 * nickname. It registers the unblock button so clicks reach the adapter's item child click
 * listener rather than the row.
 */
package com.galmeto.moudule.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.BlackListModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Rows of the server blacklist. The remove button is an item child; the screen removes the user.
 */
class BlackListAdapter : BaseQuickAdapter<BlackListModel.ListBean, BaseViewHolder>(R.layout.item_black_list, mutableListOf()) {
    override fun convert(helper: BaseViewHolder, item: BlackListModel.ListBean) {
        ImageLoader.with(mContext).load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        // This is registered on every bind, because rows are recycled.
        helper.addOnClickListener(R.id.tvUnBlack)
    }
}
