/*
 * Keeps process-wide hosts, SDK ids and feature switches in mutable static fields that Java and
 * Kotlin read directly. Every host starts on the default server. init may move all of them to a
 * configured server, and updateCahceConfig later overwrites them with the server's answer. Login
 * and logout are only passed on to UserInfoManager.
 */
package com.galmeto.base.env

import android.app.Application
import android.content.Context
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.LevelEnterAnimalModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager

/**
 * Hosts and switches of the running environment. init takes the server from a setting: the system
 * property "app.server", else the stored choice (SP config:server, KEY_ENVIRONMENT); the host-config
 * answer then fills in every host (updateCahceConfig). Hosts have no trailing '/': callers join
 * HOST_URL + "/path".
 */
object EnvironmentConfig {
    /**
     * Fallback for every host until init or updateCahceConfig replaces it.
     */
    private const val DEFAULT_SERVER = "https://api.example"

    @JvmField var HOST_URL = DEFAULT_SERVER
    @JvmField var HOST_WEB_URL = DEFAULT_SERVER
    /**
     * Where the host-config answer is fetched; init rebuilds it from the chosen server.
     */
    @JvmField var HOST_CONFIG: String? = DEFAULT_SERVER + "/config/host"
    @JvmField var HOST_SOCKET = DEFAULT_SERVER
    @JvmField var STATIC = DEFAULT_SERVER
    @JvmField var IMSDK_BIGGROUDID = ""
    @JvmField var IMSDK_APPID = 0
    @JvmField var AGORA_APPID = ""
    @JvmField var RSA_PUBLIC = ""
    @JvmField var TX_LICENCE = ""
    @JvmField var TX_KEY = ""
    @JvmField var TL = ""
    @JvmField var TF = ""
    @JvmField var TB = ""
    @JvmField var TX = ""
    @JvmField var appKey = ""
    @JvmField var groupId = ""
    @JvmField var level = 0
    @JvmField var imMinLevelLimit = 0
    @JvmField var linkMicLevel = 0
    @JvmField var sanguoGameLevel = 0
    @JvmField var isOpenGame = false
    @JvmField var isOpenGift = false
    @JvmField var isOpenWhiteDevice = false
    @JvmField var isGameEject = false
    @JvmField var levelEnterAnimalList: List<LevelEnterAnimalModel>? = null

    @JvmStatic
    fun init(application: Application) {
        // The system property wins over the stored choice. If neither is set, init returns and the
        // default hosts stay.
        val server = System.getProperty("app.server")
            ?: application.getSharedPreferences(SPConstant.Config.spName, Context.MODE_PRIVATE)
                .getString(SPConstant.Config.KEY_ENVIRONMENT, null)
            ?: return
        // Strips every trailing slash, so "srv//" becomes "srv" and HOST_URL + "/path" gets
        // exactly one slash.
        val host = server.trimEnd('/')
        HOST_URL = host
        HOST_WEB_URL = host
        HOST_SOCKET = host
        STATIC = host
        HOST_CONFIG = "$host/config/host"
    }

    @JvmStatic
    fun onLogin(loginModel: LoginModel) {
        UserInfoManager.updateLoginModel(loginModel)
    }

    @JvmStatic
    fun onLogout() {
        UserInfoManager.onLogout()
    }

    @JvmStatic
    fun updateCahceConfig(config: HostConfig) {
        // A host changes only when the answer carries it; a null keeps the current value.
        config.main?.let { HOST_URL = it }
        config.qyweb?.let { HOST_WEB_URL = it }
        config.socket?.let { HOST_SOCKET = it }
        config.staticX?.let { STATIC = it }
        // Unlike the hosts, these ids are always replaced: a missing value resets them to ""
        // rather than keeping the old one.
        IMSDK_BIGGROUDID = config.qyimBigGroupID ?: ""
        IMSDK_APPID = config.qyimSdkAppId
        AGORA_APPID = config.agoraAppId ?: ""
        // The licence pair changes only when the android block is present. Inside it, a missing
        // key or licence becomes "".
        config.android?.let {
            TX_KEY = it.key ?: ""
            TX_LICENCE = it.license ?: ""
        }
        config.zhichi?.let {
            appKey = it.appKey ?: ""
            groupId = it.groupId ?: ""
        }
    }
}
