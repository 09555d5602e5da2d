package com.galmeto.base.bean

/**
 * Maps the level band min_level to max_level to one entry effect url.
 */
data class LevelEnterAnimalModel(
    val max_level: Int,
    val min_level: Int,
    val url: String,
    var is_vip: Int = 0,//是否andorid专属入场动效   0否  1是
    var is_vip_effects: Int = 0//是否是SVIP入场动效  0否  1是
)
