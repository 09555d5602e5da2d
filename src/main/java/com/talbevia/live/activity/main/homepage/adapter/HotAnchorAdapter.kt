/*
 * Binds a live room into a square hot-anchor tile. Each bind first resets layout state: it hides
 * the gold cover, turns on square mode for the frame and both images, zeroes the bottom bar's
 * margins, and sets the anchor-type icon's top and right margins. It then fills in the avatar,
 * lock, name, game badge and watch count, and finally requests a new layout. Doing the reset on
 * every bind means a recycled tile starts from the same layout regardless of what it showed
 * before.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.widget.SqareFrameLayout
import java.util.ArrayList

class HotAnchorAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        var sqareFrameLayout = helper.getView<SqareFrameLayout>(R.id.item_hot)
        var squareRoundImageView = helper.getView<SquareRoundImageView>(R.id.ivCover)
        var ivGoldCover = helper.getView<SquareRoundImageView>(R.id.ivGoldCover)
        var frameLayout = helper.getView<FrameLayout>(R.id.flBottom)
        var imageView = helper.getView<ImageView>(R.id.ivAnchorType)
        // Both casts assume these views sit directly inside FrameLayouts in item_hot_anchor; any
        // other parent type would make them throw ClassCastException.
        var layoutParams = frameLayout.layoutParams as FrameLayout.LayoutParams
        var params = imageView.layoutParams as FrameLayout.LayoutParams
        ivGoldCover.visibility = View.GONE
        sqareFrameLayout.isSqareView(true)
        squareRoundImageView.squareMode = true
        ivGoldCover.squareMode = true
        layoutParams.bottomMargin = 0
        layoutParams.rightMargin = 0
        layoutParams.leftMargin = 0
        // These margins are raw pixels, not dp, so the inset of the anchor-type icon appears
        // smaller on denser screens.
        params.topMargin = 20
        params.rightMargin = 20
        // Assigning the params back is what makes each view apply the changed margins.
        frameLayout.layoutParams = layoutParams
        imageView.layoutParams = params
        ImageLoader.with(mContext)
                .load(item.host.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))
        // A secret room shows the lock icon, and the else branch hides it again for a recycled
        // view.
        if (item.isSecret) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }
        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
        if (EnvironmentConfig.isOpenGame) {
            helper.itemView.findViewById<ImageView>(R.id.iv_game).visibility = View.VISIBLE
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
        val typeFaceNumberCount = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeFaceNumberCount
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount
        // Asks for a new layout pass so the tile is measured again after the square-mode and
        // margin changes above.
        helper.itemView.requestLayout()
    }
}
