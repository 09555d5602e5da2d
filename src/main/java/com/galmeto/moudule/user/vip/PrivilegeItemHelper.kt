/*
 * Builds the VIP privilege grid: nineteen fixed privilege entries, each a label with a selector
 * drawable, are put into a fixed display order, and the first N of them are marked selected, where
 * N comes from the level string. mapLevelToCode turns the same level strings into code strings
 * that follow the same numbers for levels "1" to "8". The entries are fields of the helper, so
 * lists returned by repeated calls on one instance hold the same objects.
 */
package com.galmeto.moudule.user.vip

import com.galmeto.moudule.user.R

class PrivilegeItemHelper() {

    companion object {
        /**
         * Level string that getPrivilegesForLevel maps to ten lit entries through its "-100"
         * branch.
         */
        const val DEFAULT_LEVEL = "-100"
    }

    /**
     * Each entry is created once per helper, and its selected flag is the state that
     * getPrivilegesForLevel changes.
     */
    private val rankAhead = PrivilegeAdapter.Privilege("排名靠前", R.drawable.select_privlege_rank_ahead)
    private val antiHostMute = PrivilegeAdapter.Privilege("防主播禁言", R.drawable.select_privlege_anchor_forbidden_speech)
    private val antiHostKick = PrivilegeAdapter.Privilege("防主播踢人", R.drawable.select_privlege_anchors_kicking_people)
    private val antiManagerKick = PrivilegeAdapter.Privilege("防房管踢人", R.drawable.select_privlege_barracks_kick_people)
    private val exclusiveService = PrivilegeAdapter.Privilege("专属客服", R.drawable.select_privlege_customer_service)
    private val dailyGoldReward = PrivilegeAdapter.Privilege("每日领金币", R.drawable.select_privlege_daily_gold_receipt)
    private val freeDanmaku = PrivilegeAdapter.Privilege("免费弹幕", R.drawable.select_privlege_vip_danmaku)
    private val luckyGiftPremium = PrivilegeAdapter.Privilege("高级幸运礼物", R.drawable.select_privlege_high_lucky_gift)
    private val honorableTitle = PrivilegeAdapter.Privilege("尊贵头衔", R.drawable.select_privlege_honorable_title)
    private val nicknameHighlight = PrivilegeAdapter.Privilege("昵称高亮", R.drawable.select_privlege_nickname_highlight)
    private val antiManagerMute = PrivilegeAdapter.Privilege("防房管禁言", R.drawable.select_privlege_prohibitions_of_ward_control)
    private val entranceEffect = PrivilegeAdapter.Privilege("进场特效", R.drawable.select_privlege_special_effects)
    private val vipGift = PrivilegeAdapter.Privilege("会員礼物", R.drawable.select_privlege_vip_gifts)
    private val whisper = PrivilegeAdapter.Privilege("悄悄话", R.drawable.select_privlege_whisper)
    private val linkMic = PrivilegeAdapter.Privilege("連麥", R.drawable.select_privlege_link_mac)
    private val privateMessage = PrivilegeAdapter.Privilege("私信", R.drawable.select_privlege_private_message)
    private val hideRank = PrivilegeAdapter.Privilege("排行榜隐身", R.drawable.select_privlege_hide_rank)
    private val hideFansRank = PrivilegeAdapter.Privilege("粉丝榜隐身", R.drawable.select_privlege_hide_fans)
    private val skyGiftEvent = PrivilegeAdapter.Privilege("天赏活动", R.drawable.select_privlege_sky_gift)

    /**
     * Returns the code for a level string by exact match, and any other string, such as "0", "2"
     * or an empty one, yields "0". For example, "5" and "4" both give "16", and "HUI_YUAN_LEVEL"
     * gives "5".
     */
    fun mapLevelToCode(level:String): String {

        var code="0"
        when(level){
            "8"-> code="19"
            "7"-> code="18"
            "6"-> code="17"
            "5"-> code="16"
            "4"-> code="16"
            "3"-> code="14"
            "1"-> code="12"
            "HUI_YUAN_LEVEL" -> code = "5" //会员
        }
        return code
    }

    /**
     * Returns the privileges in display order with the first lightNum marked selected, so the
     * order of the add calls below decides which privileges each level unlocks.
     */
    fun getPrivilegesForLevel(level: String, flag: Boolean): List<PrivilegeAdapter.Privilege> {
        val privileges = mutableListOf<PrivilegeAdapter.Privilege>()
        privileges.add(rankAhead)
        privileges.add(entranceEffect)
        privileges.add(honorableTitle)
        privileges.add(vipGift)
        privileges.add(luckyGiftPremium)
        privileges.add(whisper)
        privileges.add(privateMessage)
        privileges.add(linkMic)
        privileges.add(skyGiftEvent)
        privileges.add(freeDanmaku)
        privileges.add(hideFansRank)
        privileges.add(dailyGoldReward)
        privileges.add(exclusiveService)
        privileges.add(antiManagerKick)
        privileges.add(nicknameHighlight)
        privileges.add(antiManagerMute)
        privileges.add(hideRank)
        privileges.add(antiHostMute)
        privileges.add(antiHostKick)

        // number of leading privileges unlocked at this level
        var lightNum = 0
        // Counts follow the list order. "3" gives 14, which lights rankAhead through
        // antiManagerKick. "-100" gives 10, which stops at freeDanmaku. "8" gives 19, the whole
        // list. Unlisted levels such as "2" light nothing.
        lightNum = when (level) {
            "0"-> 0
            "8"-> 19
            "7"-> 18
            "6"-> 17
            "5"-> 16
            "4"-> 16
            "3"-> 14
            "1"-> 12
            "-100" -> 10
            else -> 0
        }

        // Entries at index lightNum and beyond are left as they are, not set to false.
        privileges.forEachIndexed { index, privilege ->
            if(index < lightNum) {
                privilege.selected = true
            }
        }

        return privileges
    }
}
