/*
 * Binds each LiveModel into an item_hot_anchor row. The base adapter's binding runs first, then
 * this method loads the cover and sets the host name and watch count. It then picks a game badge
 * from a global flag and the game_type, and shows a lock icon for secret rooms. Each view is
 * looked up through findViewById on the item view on every bind.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.EnvironmentConfig
import com.umeng.social.tool.ComposeTool

class NewestAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // The base binding runs first, so anything set below on the same views overrides what the
        // base adapter set.
        super.convert(helper, item)
        ImageLoader.with(mContext)
            .placeholder(R.drawable.default_square_small)
            .error(R.drawable.default_square_small)
            .load(item.cover)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))
        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
        // The typeface is reassigned on every bind, so a recycled row never keeps a different font
        // from an earlier use.
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = ComposeTool.e
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount

        // The flag is read on every bind, and both branches set the visibility, so a recycled row
        // that showed a badge is hidden again when the flag is off.
        if(EnvironmentConfig.isOpenGame) {
            helper.itemView.findViewById<ImageView>(R.id.iv_game).visibility = View.VISIBLE
            // Only "sg" and "lhd" have their own icons. Any other value falls to the else
            // drawable, so while the flag is on every row shows some badge, even one with no game
            // type.
            when (item.game_type) {
                "sg" -> helper.itemView.findViewById<ImageView>(R.id.iv_game)
                    .setBackgroundResource(R.drawable.three_kingdoms_icon_game)
                "lhd" -> helper.itemView.findViewById<ImageView>(R.id.iv_game)
                    .setBackgroundResource(R.drawable.longhu_bucket_icon_game)
                else -> helper.itemView.findViewById<ImageView>(R.id.iv_game)
                    .setBackgroundResource(R.drawable.fried_golden_flower_icon_game)
            }
        }else {
            helper.itemView.findViewById<ImageView>(R.id.iv_game).visibility = View.GONE
        }
        // Both branches set the visibility so a recycled row from a secret room does not keep its
        // lock icon.
        if (item.isSecret) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }
    }
}
