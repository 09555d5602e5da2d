/*
 * Binds each ranking entry after the top three to a row of item_rank_list: its number, avatar,
 * nickname, ID and a value line. The rank number comes from the entry's index in the adapter data.
 * The label before the formatted value is picked by the board type passed in as posi.
 */
package com.talbevia.live.activity.ranklist

import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.utils.Utility
import de.hdodenhof.circleimageview.CircleImageView

class RankListAdapter(
    val posi: String
) : BaseQuickAdapter<RankingListModel, BaseViewHolder>(
    R.layout.item_rank_list,
    arrayListOf()
) {


    override fun convert(helper: BaseViewHolder, item: RankingListModel) {
        // The index is found by equality, so entries that compare equal all get the index of the
        // first match.
        val position = data.indexOf(item)
        // the first three entries are shown in the header, so the list starts at number four
        helper.itemView.findViewById<TextView>(R.id.tvPosition).text = "NO.${3 + 1 + position}"
        ImageLoader.with(mContext).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).load(item.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.tvAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvId).text = "ID:${item.uid}"
        // Only the label text differs between the branches; both format numval as a float through
        // Utility.numformat.
        if (posi == "consume") {
            helper.itemView.findViewById<TextView>(R.id.tvSubTitle).text =
                "${helper.itemView.context.getString(R.string.popularity)}${Utility.numformat(item.numval.toFloat())}"
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvSubTitle).text = "${
                helper.itemView.context.getString(R.string.wealth)
            }${Utility.numformat(item.numval.toFloat())}"
        }
    }
}
