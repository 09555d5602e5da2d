/*
 * Binds a nearby-user row showing the name, a location line, a state text coloured by online
 * status, a live indicator and the avatar. The message button, the avatar and the live label are
 * registered as child click targets, so the item-child click listener can handle each by view id.
 * Depending on online_live, exactly one of the message button and the live label is visible.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.widget.SimpleWebpView
import java.util.ArrayList

class NearbyAdapter : BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: NearbyModel) {
        helper.addOnClickListener(R.id.tv_nearby_personalletter)
        helper.addOnClickListener(R.id.iv_nearby_avatar)
        helper.addOnClickListener(R.id.tv_nearby_isliving)
        helper.setText(R.id.tv_nearby_nickname, item.host.username)
        // With no address, the line shows a fixed string resource. With an address but no
        // distance, it shows just the address. With both, it shows address·distance km; for
        // example, address "Paris" with distance "1.2" gives "Paris·1.2km".
        helper.setText(R.id.tv_nearby_location, if (TextUtils.isEmpty(item.lbs.address)) mContext.getString(R.string.string_coming_fire_star) else if (TextUtils.isEmpty(item.distance)) item.lbs.address else item.lbs.address + "·" + item.distance + "km")
        helper.setText(R.id.tv_nearby_state, item.state)
        // Only the value 1 counts as online and gets green text; any other value uses the grey
        // colour.
        if (item.online == 1) {
            helper.setTextColor(R.id.tv_nearby_state, ContextCompat.getColor(helper.itemView.context,R.color.color_3fce84))
        } else {
            helper.setTextColor(R.id.tv_nearby_state, ContextCompat.getColor(helper.itemView.context,R.color.color_bcbcbc))
        }
        // A value of 1 shows the live label and the animated icon and hides the message button.
        // Any other value shows the message button and hides both live views.
        if (item.online_live == 1) {
            helper.setVisible(R.id.tv_nearby_isliving, true)
            helper.setVisible(R.id.simpleWebpView, true)
            helper.setGone(R.id.tv_nearby_personalletter,false)
            // The animated live icon is loaded and set to autoplay only in this branch; in the
            // other branch its view is simply gone.
            helper.itemView.findViewById<SimpleWebpView>(R.id.simpleWebpView).loadRes(R.drawable.profile_icon_liveing)
            helper.itemView.findViewById<SimpleWebpView>(R.id.simpleWebpView).setAutoPlay(true)
        } else {
            helper.setVisible(R.id.tv_nearby_personalletter, true)
            helper.setGone(R.id.tv_nearby_isliving,false)
            helper.setGone(R.id.simpleWebpView,false)
        }

        ImageLoader.with(helper.itemView.context)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .load(item.host.avatar)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_nearby_avatar))
    }

}
