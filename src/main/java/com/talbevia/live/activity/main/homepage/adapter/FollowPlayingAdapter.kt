/*
 * Binds a live room as a round avatar only. After the base class sets the transition name, the
 * host's avatar loads into the circular image view, and the same default image is used both while
 * loading and on error.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class FollowPlayingAdapter : BaseLiveOptionAdapter(R.layout.item_follow_palying, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        ImageLoader.with(mContext)
                .load(item.host.avatar)
                .placeholder(R.drawable.default_square_small)
                .error(R.drawable.default_square_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
    }
}
