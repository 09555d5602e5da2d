/*
 * Binds each CloseChatModel to an item_close_chat row, showing the cover image, the nickname, a
 * coin-per-minute price in a condensed bold asset font, and a status label with a leading icon.
 * BaseQuickAdapter calls convert once for each row it binds. The adapter starts with an empty
 * mutable list that callers fill later.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.CloseChatModel

class CloseChatAdapter :
    BaseQuickAdapter<CloseChatModel, BaseViewHolder>(R.layout.item_close_chat, mutableListOf()) {
    override fun convert(helper: BaseViewHolder, item: CloseChatModel) {
        // load image
        ImageLoader.with(mContext)
            .placeholder(R.drawable.default_square_small)
            .error(R.drawable.default_square_small)
            .load(item.pic)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.getView<SquareRoundImageView>(R.id.ivCover))
        helper.getView<TextView>(R.id.tvAnchorName).text = item.nickname

        // The typeface is built from the bundled asset inside convert, so every bound row creates
        // its own instance.
        val typeface =
            Typeface.createFromAsset(helper.itemView.context.assets, "DINCond-Bold.otf")
        helper.getView<TextView>(R.id.tvOnlineNumber).typeface = typeface
        // The price is joined to the localized per-minute suffix, so a price of 30 shows "30"
        // followed by the coin_minute text.
        helper.getView<TextView>(R.id.tvOnlineNumber).text =
            item.price.toString() + helper.itemView.context.getString(R.string.coin_minute)

        val chatStatus = item.status
        // status is converted to Int before matching. Only 1 and 2 set the text and icon, so any
        // other value leaves whatever the recycled row showed before.
        when (chatStatus.toInt()) {
            1 -> {
                helper.getView<TextView>(R.id.tvStatus).text =
                    helper.itemView.context.getString(R.string.online)
                val drawablee = mContext.resources.getDrawable(R.drawable.status_online)
                // The icon goes on the left at its intrinsic size, and the nulls clear the top,
                // right and bottom drawables.
                helper.getView<TextView>(R.id.tvStatus)
                    .setCompoundDrawablesWithIntrinsicBounds(drawablee, null, null, null);
            }
            2 -> {
                helper.getView<TextView>(R.id.tvStatus).text =
                    helper.itemView.context.getString(R.string.buzy)
                val drawablee1 = mContext.resources.getDrawable(R.drawable.status_buzy)
                helper.getView<TextView>(R.id.tvStatus)
                    .setCompoundDrawablesWithIntrinsicBounds(drawablee1, null, null, null);
            }
        }
    }
}
