/*
 * Binds one search-result row for each SearchModel. It loads the avatar with a circular
 * placeholder, fills in the nickname and uid, sets the level badge, and styles the follow button
 * by follow state. Clicks on the avatar and on an unfollowed follow button go to the adapter's
 * item-child click listener, which the owning screen handles.
 */
package com.galmeto.module.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.widget.SmallUserLevelView
import com.galmeto.module.search.R
import de.hdodenhof.circleimageview.CircleImageView

class SearchAdapter : BaseQuickAdapter<SearchModel, BaseViewHolder>(R.layout.item_search_result, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: SearchModel) {
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.searchCover))
        helper.setText(R.id.tvNickName, item.nickname)
        helper.setText(R.id.tvUserID, item.uid)
        helper.addOnClickListener(R.id.searchCover)
        helper.itemView.findViewById<SmallUserLevelView>(R.id.fmLevel).setLevel(item.level.toString())
        // Followed rows get grey text on a transparent background, and the tvFollow click is
        // registered only in the unfollowed branch.
        if (item.isFollow) {
            helper.setText(R.id.tvFollow, R.string.str_followed)
            helper.setTextColor(R.id.tvFollow, mContext.resources.getColor(R.color.color_BCBCBC))
            helper.setBackgroundRes(R.id.tvFollow, R.color.transparent)
        } else {
            helper.addOnClickListener(R.id.tvFollow)
            helper.setText(R.id.tvFollow, R.string.str_follow)
            helper.setTextColor(R.id.tvFollow, mContext.resources.getColor(R.color.color_ffff4444))
            helper.setBackgroundRes(R.id.tvFollow, R.drawable.shape_search_follow)
        }
    }

}
