package com.talbevia.live.activity.main.homepage.adapter

import com.ibanner.interfaces.HolderCreator
import com.ibanner.interfaces.ViewPagerHolder

/** Gives the hot page's banner a BannerHolder for each page. */
class BannerHolderCreator : HolderCreator {
    override fun createViewHolder(): ViewPagerHolder<*> = BannerHolder()
}
