/*
 * Binds recommended users in a list: the avatar, the nickname and a follow button whose text and
 * background reflect isFollow. Unlike SearchAdapter, it registers both the avatar and the follow
 * button for child clicks in every row, whatever the follow state. The avatar load sets no
 * placeholder or error image.
 */
package com.galmeto.module.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.SearchModel
import com.galmeto.module.search.R
import de.hdodenhof.circleimageview.CircleImageView

class SearchRecommendAdapter : BaseQuickAdapter<SearchModel, BaseViewHolder>(R.layout.item_search_recommentd, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: SearchModel) {
        ImageLoader.with(mContext).load(item.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_nickName,item.nickname)
        helper.addOnClickListener(R.id.tv_follow)
        helper.addOnClickListener(R.id.iv_avatar)
        if(item.isFollow){
            helper.setText(R.id.tv_follow,R.string.str_followed)
            helper.setBackgroundRes(R.id.tv_follow,R.drawable.shape_search_follow_btn_bg_on)
        }else{
            helper.setText(R.id.tv_follow,R.string.str_follow)
            helper.setBackgroundRes(R.id.tv_follow,R.drawable.shape_search_follow_btn_bg)
        }

    }
}
