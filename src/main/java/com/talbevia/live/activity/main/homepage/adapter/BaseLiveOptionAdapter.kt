/*
 * Base for the live-room list adapters. Each bound row gets the room's cover URL as its transition
 * name, so subclasses call super.convert to keep that name set.
 */
package com.talbevia.live.activity.main.homepage.adapter

import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel

abstract class BaseLiveOptionAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder> {

    constructor(layout: Int, liveModels: List<LiveModel>) : super(layout, liveModels)

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        ViewCompat.setTransitionName(helper.itemView, item.cover)
    }

}
