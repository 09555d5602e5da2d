/*
 * Renders each coin package as a grid cell whose background selection state and text colours
 * follow the item's isSelect flag. Taps on the cell background are reported as child clicks, so
 * the hosting dialog decides which package is selected.
 */
package com.galmeto.base.dialog.recharge

import android.graphics.Color
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.googlepay.ChargePriceModel
import com.galmeto.base.R

class BuCoinAdapter:BaseQuickAdapter<ChargePriceModel, BaseViewHolder>(R.layout.item_pay_coin,
    mutableListOf<ChargePriceModel>()
){
    /**
     * Selected items get white price and coin text, and others get the two grey colour resources.
     * Both branches set both colours, so a recycled view never keeps colours from its previous
     * item.
     */
    override fun convert(helper: BaseViewHolder, item: ChargePriceModel) {
        helper.itemView.findViewById<ConstraintLayout>(R.id.layoutBg).isSelected=item.isSelect
        if (item.isSelect){
            helper.itemView.findViewById<TextView>(R.id.tv_dollor).setTextColor(Color.WHITE)
            helper.itemView.findViewById<TextView>(R.id.tv_coinnum).setTextColor(Color.WHITE)
        }else{
            helper.itemView.findViewById<TextView>(R.id.tv_dollor).setTextColor(mContext.resources.getColor(R.color.color_484848))
            helper.itemView.findViewById<TextView>(R.id.tv_coinnum).setTextColor(mContext.resources.getColor(R.color.color_7f7f7f))
        }
        helper.addOnClickListener(R.id.layoutBg)
        helper.setText(R.id.tv_dollor,item.price)
        helper.setText(R.id.tv_coinnum,item.diamond)
    }

}
