/*
 * Binds GuardianModel entries to fan-ranking rows, and takes each row's rank from the item's
 * position in the adapter's data. The first three rows show a medal image and hide the number
 * text; later rows do the reverse and show a 1-based number. Each row also gets a level badge, the
 * shell amount and an avatar. Taps on follow and on the whole row go to the child-click listener.
 */
package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.widget.SmallUserLevelView
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

class FansRankAdapter : BaseQuickAdapter<GuardianModel, BaseViewHolder>(R.layout.item_fans_ranking, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: GuardianModel) {
        // The rank comes from a linear search of mData, so items that are equal by equals all take
        // the rank of the first match.
        val index = mData.indexOf(item)
        helper.itemView.findViewById<TextView>(R.id.tvNickName).text = item.nickname

        //处理排名显示
        if (index < 3) {
            helper.itemView.findViewById<ImageView>(R.id.rankNumImg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvRankNum).visibility = View.GONE

            when (index) {
                0 ->
                    helper.itemView.findViewById<ImageView>(R.id.rankNumImg).setImageResource(R.drawable.ranking_icon_order_1)
                1 ->
                    helper.itemView.findViewById<ImageView>(R.id.rankNumImg).setImageResource(R.drawable.ranking_icon_order_2)
                2 ->
                    helper.itemView.findViewById<ImageView>(R.id.rankNumImg).setImageResource(R.drawable.ranking_icon_order_3)
            }

        } else {
            helper.itemView.findViewById<ImageView>(R.id.rankNumImg).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvRankNum).visibility = View.VISIBLE
            // Example: the fourth item, index 3, shows "4".
            helper.itemView.findViewById<TextView>(R.id.tvRankNum).text = "${index + 1}"
        }

        helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).setLevel(item.level.toString())

        // The text is the str_shell string followed directly by numval, with no separator.
        helper.itemView.findViewById<TextView>(R.id.tvZhenZhuNum).text = "${helper.itemView.context.getString(R.string.str_shell)}${item.numval}"
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(helper.itemView.findViewById<CircleImageView>(R.id.headImg))

        helper.addOnClickListener(R.id.tvFollow)
        helper.addOnClickListener(R.id.ll_fans_item)
    }
}
