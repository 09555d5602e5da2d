/*
 * Binds each PearlBean to an item_coin row showing its coin and shell amounts, and styles the row
 * as highlighted or plain from the bean's isSelected flag; ExchangeCoinsActivity flips those flags
 * and calls notifyDataSetChanged, so every row is rebound and restyled.
 */
package com.galmeto.moudule.user.wallet

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.PearlBean
import com.galmeto.moudule.user.R

class CoinListAdapter : BaseQuickAdapter<PearlBean, BaseViewHolder>(
    R.layout.item_coin,
    mutableListOf()
) {
    override fun convert(holder: BaseViewHolder?, bean: PearlBean?) {
        if (holder != null) {
            // With a null bean the safe calls give null, so each field renders as the text "null".
            holder.setText(R.id.tv_item_coin, bean?.coin.toString())
                .setText(R.id.tv_item_pearl, bean?.shell.toString())
            val isSelected = bean?.isSelected
            // Both branches set all three text colours and the background, so a recycled row never
            // keeps the styling of its previous binding.
            if (isSelected!!) {
                holder.setTextColor(R.id.tv_item_coin, Color.parseColor("#6C44F5"))
                    .setTextColor(R.id.tv_item_pearl, Color.parseColor("#6C44F5"))
                    .setTextColor(R.id.tv_consume, Color.parseColor("#6C44F5"))
                    .setBackgroundRes(R.id.cl_choose_item, R.drawable.cash_btn_money_active_r)
            } else {
                holder.setTextColor(R.id.tv_item_coin, Color.parseColor("#25252E"))
                    .setTextColor(R.id.tv_item_pearl, Color.parseColor("#999999"))
                    .setTextColor(R.id.tv_consume, Color.parseColor("#999999"))
                    .setBackgroundRes(R.id.cl_choose_item, R.drawable.shape_coin_enable_n)
            }
        }
    }
}
