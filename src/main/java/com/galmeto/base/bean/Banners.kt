package com.galmeto.base.bean

/**
 * The home page's name for a banner: the same BannerModel the view model loads.
 */
typealias Banners = BannerModel
