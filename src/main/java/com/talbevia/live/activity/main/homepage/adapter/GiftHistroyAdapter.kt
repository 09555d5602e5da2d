/*
 * Binds gift-history entries, each showing a text, a time and a round avatar. It registers the
 * contact button and the avatar as child click targets, so the adapter's item-child click listener
 * can tell the two apart by view id.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GiftHistroyModel
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class GiftHistroyAdapter : BaseQuickAdapter<GiftHistroyModel, BaseViewHolder>(R.layout.item_gifthistroy, ArrayList()) {
    override fun convert(holder: BaseViewHolder?, item: GiftHistroyModel) {
        // Every call here goes through a null-safe holder, so a null holder binds nothing at all.
        holder?.addOnClickListener(R.id.tv_contact)
        holder?.addOnClickListener(R.id.circleImageView)
        holder?.apply {
            setText(R.id.tv_name, item.desctxt)
            setText(R.id.tv_time, item.init_time)

            ImageLoader.with(itemView.context)
                    .load(item.avatar)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(itemView.findViewById<CircleImageView>(R.id.circleImageView))
        }
    }
}
