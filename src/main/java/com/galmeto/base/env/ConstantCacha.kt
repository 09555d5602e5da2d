package com.galmeto.base.env

/**
 * Values shared across screens for the life of the process: recharge flags and the texts of the
 * room's user menu, the report reasons, the mute durations and the share texts.
 */
object ConstantCacha {
    @JvmField var isReCharge = false
    @JvmField var isXBCharge = false

    const val filter_ta_speak = "過濾TA的發言"
    const val manager_prohibit_speak = "禁言"
    const val manager_remove_from_living = "踢出直播間"
    const val manger_total_aga = "全局禁言"
    const val manger_prohibit_account = "封號"
    const val manger_close_live = "關閉直播"
    const val report = "舉報"
    const val join_guild = "邀請加入公會"
    const val set_room_manger = "設為房管"

    /** The room's user menu; PersonalInfoFragmengDailog adds and removes entries by role. */
    @JvmField val listMore: MutableList<String> = arrayListOf(manger_total_aga, manger_prohibit_account, manger_close_live,
        filter_ta_speak, manager_prohibit_speak, manager_remove_from_living, report, join_guild, set_room_manger)

    @JvmField val repostList = arrayListOf("色情低俗", "政治敏感", "廣告騷擾", "詐騙", "其他")

    @JvmField val listnospeaking = arrayListOf("10分鐘禁言", "30分鐘禁言", "60分鐘禁言", "120分鐘禁言", "24小時禁言", "永久禁言")

    @JvmField val inviteTitle = arrayListOf("邀請你加入公會", "一起來公會玩吧")
    @JvmField val inviteContent = arrayListOf("快來加入我們的公會", "公會的朋友都在等你")
    @JvmField val liveTitle = arrayListOf("我正在直播", "快來看我的直播")
    @JvmField val liveContent = arrayListOf("精彩直播正在進行", "點擊進入直播間")
}
