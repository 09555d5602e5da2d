/*
 * Binds a live room into a make-friends card. The card shows the room cover rather than the host
 * avatar, along with the host name, signature, lock, location and watch count. The signature and
 * location lines are hidden when empty and shown with their text otherwise. Because every field is
 * set on every bind, a recycled card does not keep text or visibility from a previous item.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.LiveModel
import java.util.ArrayList

class MakeFriendsAdapter : BaseLiveOptionAdapter(R.layout.item_make_friends, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        ImageLoader.with(mContext)
                .load(item.cover)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))

        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
        // TextUtils.isEmpty treats null and "" the same way, so a missing signature hides the line
        // instead of showing it blank.
        if (TextUtils.isEmpty(item.sign)) {
            helper.itemView.findViewById<TextView>(R.id.tvAnchorSign).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvAnchorSign).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvAnchorSign).text = item.sign
        }
        if (item.isSecret) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }

        // The address is read through lbs with no null check, so every item needs a non-null lbs.
        if (TextUtils.isEmpty(item.lbs.address)) {
            helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).text = item.lbs.address
        }

        // This is the same bundled font the other live-room adapters use, loaded from assets on
        // every bind.
        val typeFaceNumberCount = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeFaceNumberCount
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount
    }


}
