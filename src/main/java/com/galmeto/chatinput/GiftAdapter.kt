/*
 * Binds each gift in a list to a square tile. The tile shows the gift's price followed by the
 * coins label, its name and its image loaded by Glide. The tile's side is a quarter of the screen
 * width after 30dp is taken off. Its background switches between a selected and an unselected
 * shape according to the gift's selection flag.
 */
package com.galmeto.chatinput

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.utils.ScreenUtils

class GiftAdapter : BaseQuickAdapter<GiftModel.GrabsBean, BaseViewHolder>(R.layout.item_gift, ArrayList()) {

    override fun convert(helper: BaseViewHolder, bean: GiftModel.GrabsBean?) {
        helper.setText(
            R.id.tv_coin,
            "${bean?.grab_price}${helper.itemView.context.getString(R.string.coins)}"
        )
        helper.setText(R.id.tv_name, bean?.grab_name)
        Glide.with(helper.itemView.context)
            .load(bean?.img)
            .into(helper.itemView.findViewById<ImageView>(R.id.iv))
        // For example, a 1080px-wide screen where 30dp converts to 90px gives (1080 - 90) / 4 =
        // 247.5, which is truncated to 247px.
        val width =
            (ScreenUtils.getScreenWidth(helper.itemView.context) - ScreenUtils.dip2px(
                helper.itemView.context,
                30f
            )) / 4f
        helper.itemView.findViewById<ConstraintLayout>(R.id.clCover).layoutParams.width =
            width.toInt()
        helper.itemView.findViewById<ConstraintLayout>(R.id.clCover).layoutParams.height =
            width.toInt()
        // A null bean or a null flag makes the !! throw, so every item must carry a non-null
        // selection flag.
        if (bean?.isSelection!!) {
            helper.setBackgroundRes(R.id.clCover, R.drawable.shape_item_gift_selected)
        } else {
            helper.setBackgroundRes(R.id.clCover, R.drawable.shape_item_gift_unselected)
        }
    }

}
