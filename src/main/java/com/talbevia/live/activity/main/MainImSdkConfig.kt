package com.talbevia.live.activity.main

import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.im.SdkConfig

/**
 * The IM SDK settings the main screen hands to IMManager before its init: the IM app id from
 * the host config the splash screen fetched.
 */
class MainImSdkConfig : SdkConfig {
    override fun getAppId(): Int = EnvironmentConfig.IMSDK_APPID
}
