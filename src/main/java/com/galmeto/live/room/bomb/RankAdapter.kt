/*
 * Fills each ranking row with the entry's nickname, uid and amount, then colours all three texts
 * by list position so the top row stands out.
 */
package com.galmeto.live.room.bomb

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.live.R

class RankAdapter(res: Int, data: List<ZjhRankBean>) :
    BaseQuickAdapter<ZjhRankBean, BaseViewHolder>(res, data) {

    /**
     * Color.parseColor throws on a malformed string, so only literal hex colours are passed in
     * from convert.
     */
    private fun setRankTextColor(holder: BaseViewHolder, color: String) {
        holder.itemView.findViewById<TextView>(R.id.tv_rank_nickname)
            .setTextColor(Color.parseColor(color))
        holder.itemView.findViewById<TextView>(R.id.tv_rank_id)
            .setTextColor(Color.parseColor(color))
        holder.itemView.findViewById<TextView>(R.id.tv_rank_amount)
            .setTextColor(Color.parseColor(color))
    }

    override fun convert(helper: BaseViewHolder, item: ZjhRankBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_rank_nickname)
            .text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tv_rank_id)
            .text = item.uid
        helper.itemView.findViewById<TextView>(R.id.tv_rank_amount)
            .text = item.amount

        // Rows are reused, so both branches must set a colour; without the else, a row once drawn
        // at position 0 would keep its highlight elsewhere.
        if (helper.layoutPosition == 0) {
            setRankTextColor(helper, "#DEF170")
        } else {
            setRankTextColor(helper, "#FFFFFF")
        }
    }
}
