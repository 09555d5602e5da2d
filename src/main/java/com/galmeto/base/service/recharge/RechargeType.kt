package com.galmeto.base.service.recharge

/**
 * Where a recharge page was opened from; type is sent to q102/rechargeStatistics.
 */
enum class RechargeType(val type: String) {
    Gift("gift"),
    GiftCoinLack("giftCoinLack"),
    LackCoin("lackCoin"),
    MainPageIcon("mainPageIcon"),
    SANGUO("sanguo"),
    Unkwon("unknown")
}
