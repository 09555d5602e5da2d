/*
 * Binds each ActiveTabModel to an item_active row. The row shows the time text, a cover image
 * loaded by ImageLoader, and a status badge chosen by comparing the current time in seconds with
 * the item's start and end times.
 */
package com.talbevia.live.activity.active

import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ActiveTabModel

/**
 * 活动页面适配器
 */
class ActiveAdapter :
    BaseQuickAdapter<ActiveTabModel, BaseViewHolder>(R.layout.item_active, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: ActiveTabModel) {
        helper.itemView.findViewById<TextView>(R.id.activeTime).text = item.timespan
        ImageLoader.with(mContext).load(item.img)
            .into(helper.itemView.findViewById<ImageView>(R.id.activeCover))
        // Divided by 1000 so it matches start_time and end_time, which are compared as whole
        // seconds after toLong.
        val currentSecond = System.currentTimeMillis() / 1000

        // Example with start 100 and end 200: at 250 the badge is active_end, at 150 it is
        // active_ing, and at 50 it is active_star. At exactly 100 or 200 none of the branches sets
        // an image.
        if (currentSecond > item.end_time.toLong()) {
            helper.itemView.findViewById<ImageView>(R.id.activeType)
                .setImageResource(R.drawable.active_end)
        } else if (currentSecond < item.end_time.toLong() && currentSecond > item.start_time.toLong()) {
            helper.itemView.findViewById<ImageView>(R.id.activeType)
                .setImageResource(R.drawable.active_ing)
        } else if (currentSecond < item.start_time.toLong()) {
            helper.itemView.findViewById<ImageView>(R.id.activeType)
                .setImageResource(R.drawable.active_star)
        }


    }
}
