/*
 * Draws one result row per WinWrap with three markers, of which at most one gets the win
 * background, picked by the wrapped winType.
 */
package com.galmeto.live.room.bomb

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.live.R

class RecordAdapter(res: Int, data: ArrayList<WinWrap>) :
    BaseQuickAdapter<RecordAdapter.WinWrap, BaseViewHolder>(res, data) {

    /**
     * All three markers are reset to the defeat drawable first because holders are reused;
     * otherwise a win background from an earlier item would stay visible.
     */
    override fun convert(helper: BaseViewHolder, item: WinWrap) {
        helper.itemView.findViewById<ImageView>(R.id.ivWei).background =
            ContextCompat.getDrawable(mContext, R.drawable.game_img_defeat_n)
        helper.itemView.findViewById<TextView>(R.id.ivSu).background =
            ContextCompat.getDrawable(mContext, R.drawable.game_img_defeat_n)
        helper.itemView.findViewById<TextView>(R.id.ivWu).background =
            ContextCompat.getDrawable(mContext, R.drawable.game_img_defeat_n)

        // Value 1 marks ivWei, 2 marks ivSu and 3 marks ivWu; any other value leaves all three as
        // defeats.
        when(item.winType){
            1 ->{
                helper.itemView.findViewById<ImageView>(R.id.ivWei).background =
                    ContextCompat.getDrawable(mContext, R.drawable.game_img_win_n)
            }
            2 -> {
                helper.itemView.findViewById<TextView>(R.id.ivSu).background =
                    ContextCompat.getDrawable(mContext, R.drawable.game_img_win_n)
            }
            3 -> {
                helper.itemView.findViewById<TextView>(R.id.ivWu).background =
                    ContextCompat.getDrawable(mContext, R.drawable.game_img_win_n)
            }
        }
    }

    /**
     * Carries only the result code that convert reads.
     */
    class WinWrap(val winType: Int) {

    }
}
