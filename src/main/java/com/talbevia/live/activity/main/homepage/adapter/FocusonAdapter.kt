/*
 * Binds a live room into an item_focuson row. After the base class sets the transition name, it
 * shows the host's name, the host's avatar and the watch count in a bundled font. A game badge
 * appears only when the environment's game flag is on, and the room's game_type picks its image.
 * When the flag is off, the badge is hidden again, so a recycled row never keeps a badge from an
 * earlier item.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.EnvironmentConfig
import java.util.ArrayList

class FocusonAdapter : BaseLiveOptionAdapter(R.layout.item_focuson, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        helper.setText(R.id.tvAnchorName, item.host.username)

        ImageLoader.with(mContext)
                .load(item.host.avatar)
                .placeholder(R.drawable.default_square_small)
                .error(R.drawable.default_square_small)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))

        // The font is read from the app's assets on every bind, and the file name must match an
        // asset packaged with the app.
        val typeFaceNumberCount = Typeface.createFromAsset(helper.itemView.context.assets, "DINCond-Bold.otf")
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeFaceNumberCount
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount

        if (EnvironmentConfig.isOpenGame) {
            helper.itemView.findViewById<ImageView>(R.id.iv_game).visibility = View.VISIBLE
            // Only "sg" and "lhd" choose their own icons; any other value, including null or an
            // empty string, falls through to the third icon.
            if (item.game_type == "sg") {
                helper.itemView.findViewById<ImageView>(R.id.iv_game).setBackgroundResource(R.drawable.three_kingdoms_icon_game)
            } else if (item.game_type == "lhd") {
                helper.itemView.findViewById<ImageView>(R.id.iv_game).setBackgroundResource(R.drawable.longhu_bucket_icon_game)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.iv_game).setBackgroundResource(R.drawable.fried_golden_flower_icon_game)
            }
        } else {
            helper.itemView.findViewById<ImageView>(R.id.iv_game).visibility = View.GONE
        }
    }
}
