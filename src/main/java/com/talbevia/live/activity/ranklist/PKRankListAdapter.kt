/*
 * Renders one row of the PK ranking list, showing a viewer and an anchor side by side with
 * circular avatars, their nicknames, the viewer's PK figure and the row's rank. BaseQuickAdapter
 * calls convert once per bound row, reading only the ListBean it is given plus the adapter's own
 * data list for the rank.
 */
package com.talbevia.live.activity.ranklist

import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.utils.Utility

class PKRankListAdapter :
    BaseQuickAdapter<PKRankModel.ListBean, BaseViewHolder>(R.layout.item_pk_rank_item, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: PKRankModel.ListBean) {
        ImageLoader.with(mContext)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .load(item.uid_avatar)
            .transform(CircleCrop())
            .into(helper.itemView.findViewById<ImageView>(R.id.ivViewerAvatar))
        ImageLoader.with(mContext)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .load(item.auid_avatar)
            .transform(CircleCrop())
            .into(helper.itemView.findViewById<ImageView>(R.id.ivAnchorAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvViewerName).text = item.uid_nickname
        // The shown text is the localized PK label followed by pk_number as formatted by
        // Utility.numformat2.
        helper.itemView.findViewById<TextView>(R.id.tvViewerNum).text =
            mContext.getString(R.string.string_pk_price) + Utility.numformat2(item.pk_number)
        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.auid_nickname
        // The rank is the item's 1-based position, found by searching the adapter's data list for
        // the item, so the third entry shows 3.
        helper.itemView.findViewById<TextView>(R.id.tvTop).text = (data.indexOf(item)+1).toString()
    }
}
