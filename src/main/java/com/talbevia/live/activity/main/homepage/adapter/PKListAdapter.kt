/*
 * Binds PKLiveModel pairs into item_pk_list rows, with a nickname and cover for each side. Both
 * cover images are registered as child-click targets, so the host screen's item-child listener
 * learns which side was tapped.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.PKLiveModel
import com.galmeto.base.widget.SquareImageView

class PKListAdapter : BaseQuickAdapter<PKLiveModel, BaseViewHolder>(R.layout.item_pk_list, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: PKLiveModel) {
        // This extends BaseQuickAdapter directly rather than BaseLiveOptionAdapter, so no shared
        // live-card binding runs before these lines.
        helper.setText(R.id.tvLeftName, item.left_nickname)
        helper.setText(R.id.tvRightName, item.right_nickname)
        // Click ids come from com.galmeto.live.R while the images are looked up through this
        // module's R. Both must refer to the same views in item_pk_list, or clicks are not
        // delivered.
        helper.addOnClickListener(com.galmeto.live.R.id.ivLeft)
        helper.addOnClickListener(com.galmeto.live.R.id.ivRight)
        // Both sides use the same middle-size drawable while loading and on failure. A failed load
        // on one side leaves that drawable in place without affecting the other side.
        ImageLoader.with(mContext).load(item.left_cover)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.itemView.findViewById<SquareImageView>(R.id.ivLeft))
        ImageLoader.with(mContext).load(item.right_cover)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.itemView.findViewById<SquareImageView>(R.id.ivRight))
    }
}
