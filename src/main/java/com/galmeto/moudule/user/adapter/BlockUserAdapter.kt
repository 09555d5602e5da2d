/*
 * Binds each BlockUser to an item_black_list row, putting the avatar into a circular image view
 * and the nickname into the name field. The small default circle drawable shows while the image
 * loads and stays if loading fails. Taps on the unblock button go to the adapter's child-click
 * listener and are not handled here.
 */
package com.galmeto.moudule.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.BlockUser
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

/**
 * BlockUserAdapter
 * @description 用户的adapter
 */
class BlockUserAdapter : BaseQuickAdapter<BlockUser, BaseViewHolder>(R.layout.item_black_list, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: BlockUser) {
        ImageLoader.with(mContext).load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))

        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname

        helper.addOnClickListener(R.id.tvUnBlack)
    }
}
