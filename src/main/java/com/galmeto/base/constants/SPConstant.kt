package com.galmeto.base.constants

/**
 * Each nested object groups its keys under its own spName, so key names need be unique only within
 * one object.
 */
object SPConstant {
    object User {
        /**
         * Here and in Message, spName is var and can be reassigned.
         */
        var spName = "config:user"

        val KEY_UID = "uid"
        val KEY_USER_LOGIN_MODEL = "USER_LOGIN_MODEL"
        val KEY_USER_INFO = "user_info"
        val BLOCK_USER = "blockUser"//某个uid
    }
    object Message {
        var spName = "config:message"

        val KEY_CONV_TOP="conversation_top"
    }
    object Config {
        val spName = "config:server"

        val KEY_ENVIRONMENT="KEY_ENVIRONMENT"
    }

    object AppConfig {
        val spName = "config:app"

        val KEY_NEED_FIRST_PUSH="key_need_first_push"
        val KEY_LAST_SHOW_ACTIVE_DIALOG="LastShowActiveDialog"
        val VIDEO_QUALITY="videoQuality"
        const val LANGUAGELIST="languageList"
    }
}
