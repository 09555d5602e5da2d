/*
 * Builds the app's web page addresses by appending fixed paths to host strings from
 * EnvironmentConfig, mostly HOST_WEB_URL and a few HOST_URL. Nearly every entry is lazy, so each
 * string is built on first read and then kept. The host values, BaseApplication.appId and the
 * language check must therefore be settled before any entry is first read, because later changes
 * are not picked up. The agreement and privacy pages pick their variant through
 * Utility.isFantizi(), and two entries are fixed strings built from no host.
 */
package com.galmeto.base.env

import com.galmeto.base.BaseApplication
import com.galmeto.base.utils.Utility

/**
 * As a singleton, each cached value is shared by the whole process, and Kotlin's default lazy mode
 * is synchronized, so concurrent first reads still compute each address only once.
 */
object WebUrlConfig {

    /**
     * 积分商城
     */
    val WEB_MALL by lazy{EnvironmentConfig.HOST_WEB_URL + "/mall/index"}

    /**
     * 联系我们
     */
    val WEB_LINK_US by lazy{EnvironmentConfig.HOST_URL + "/q101/contactus"}

    /**
     * 榜
     */
    val STAR_LIST by lazy{ EnvironmentConfig.HOST_WEB_URL + "/starList?lang=ZH"}

    /**
     * 用户协议
     */
    val WEB_AGREEMENT by lazy {if (Utility.isFantizi())
        // When isFantizi() is true, lang=tc is placed before app in the query. For example, with
        // an appId of 7 the address ends in /lanprotocolsc?lang=tc&app=7, and otherwise in
        // /lanprotocolsc?app=7.
        EnvironmentConfig.HOST_WEB_URL + "/lanprotocolsc?lang=tc&app="+ BaseApplication.appId
    else
        EnvironmentConfig.HOST_WEB_URL + "/lanprotocolsc?app="+ BaseApplication.appId
    }

    /**
     * 隐私协议
     */
    val WEB_PRIVACY by lazy {if (Utility.isFantizi())
        // This makes the same language choice as the agreement page, on the privacy path. The
        // choice is cached at first read, so a later language switch still returns the first
        // variant.
        EnvironmentConfig.HOST_WEB_URL + "/privacysc?lang=tc&&app="+ BaseApplication.appId
    else
        EnvironmentConfig.HOST_WEB_URL + "/privacysc?app="+ BaseApplication.appId
    }

    /**
     * 直播封面规则
     */
    val LIVE_COVER_RULE = "http://cdn.static.media.example/201904/1548317084c90855.jpg"

    /**
     * payPal充值
     */
    val PAY_PAL by lazy {EnvironmentConfig.HOST_WEB_URL + "/func/lkpay?app="+BaseApplication.appId }

    /**
     * 陪聊数据
     */
    val PEILIAO_DATA by lazy{ EnvironmentConfig.HOST_WEB_URL + "/chattingData"}

    /**
     * WITHDRAW
     */
    val WITH_DRAW by lazy{EnvironmentConfig.HOST_WEB_URL + "/func/cashOut"}

    /**
     * 会员页
     */
    val VIP_MEMBER by lazy {EnvironmentConfig.HOST_WEB_URL + "/small/memberpage"}
    /**
     * 贵族会员
     */
    val NOBLE_MEMBER by lazy{EnvironmentConfig.HOST_WEB_URL + "/small/vippage"}
    /**
     * 幸运礼物说明
     */
    val LUCKY_TOAST by lazy {EnvironmentConfig.HOST_WEB_URL + "/newuser/luckyToast"}
    /**
     * 提现
     */
    val CASH_OUT by lazy {EnvironmentConfig.HOST_WEB_URL + "/func/changeCoin"}


    /**
     * 充值会员
     */
    val CHARGE_MEMBER by lazy{EnvironmentConfig.HOST_WEB_URL + "/qymember"}

    /**
     * PKRULE
     */
    val PK_RULE by lazy{ EnvironmentConfig.HOST_WEB_URL + "/small/pkcode"}

    /**
     * 分享主播的链接
     */
    val shareURL by lazy{EnvironmentConfig.HOST_URL + "/share/"}

    /**
     * 公会 xjt 页面
     */
    val jxt by lazy{EnvironmentConfig.HOST_WEB_URL + "/gh/xjt"}


    //--------------------推广-------------------------//

    /**
     * 推广关系
     */
    val newUserShare by lazy{ EnvironmentConfig.HOST_WEB_URL + "/inviteFriIndex"}

    /**
     * 推广关系
     */
    val inviteButlersIndex by lazy{ EnvironmentConfig.HOST_WEB_URL + "/inviteButlersIndex"}

    /**
     * 规则Img
     */
    val getrulePic by lazy{ EnvironmentConfig.HOST_URL + "/webview/newsgrulers"}

    /*-------------------新公会-----------------*/
    /**
     * getCoin
     */
    val GET_COIN by lazy{EnvironmentConfig.HOST_WEB_URL + "/mjt/gz"}

    /**
     * 公会禁言
     */
    val GuildSilentTalk by lazy { EnvironmentConfig.HOST_WEB_URL + "/gh/forbiddenTalk" }

    /**
     * 公会步骤
     */
    val GuildLevel by lazy { EnvironmentConfig.HOST_WEB_URL + "/presentStep" }

    /**
     * 用户钻石
     */
    val userdiamond by lazy { EnvironmentConfig.HOST_URL + "/webview/userdiamond" }

    /**
     * 本地验证码页面
     */
    val vercodeUrl: String by lazy { "file:///android_asset/index.html" }
}
