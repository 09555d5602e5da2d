/*
 * Binds LiveModel into item_recomend_anchor rows. Each row gets the host name, a combined
 * location, distance and watcher line, and a circular avatar. The follow button is registered as a
 * child-click target. Unlike NewestAdapter, this method does not call the base convert.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import de.hdodenhof.circleimageview.CircleImageView

class RecommendAdapter : BaseLiveOptionAdapter(R.layout.item_recomend_anchor, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.host.username
        val watcher = item.watchCount + mContext.getString(R.string.string_people_looking)
        // Each part is added only when non-empty. With address "A", distance "1.2" and watchCount
        // "35", the text is "A·1.2km·35" plus the people-looking string. With no address and no
        // distance, it is just "35" plus that string.
        var distance = if (!TextUtils.isEmpty(item.distance)) item.distance + "km·" + watcher else watcher
        distance = if (!TextUtils.isEmpty(item.lbs.address)) item.lbs.address + "·" + distance else distance
        helper.itemView.findViewById<TextView>(R.id.tvLocateAndWatcher).text = distance
        ImageLoader.with(mContext).load(item.host.avatar)
            .placeholder(R.drawable.default_square_small)
            .error(R.drawable.default_square_small)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivCover))
        // The transition name is the cover URL, so a shared-element transition from this avatar
        // must use the same string on the target view. Rows with equal covers get equal names.
        ViewCompat.setTransitionName(helper.itemView.findViewById<CircleImageView>(R.id.ivCover), item.cover)

        helper.addOnClickListener(R.id.tvFollow)
    }
}
