/*
 * Builds the chat SDK's Information for the current user. It takes identity from the user info,
 * the app key and group id from EnvironmentConfig, and adds device, platform and channel details
 * as custom fields.
 */
package com.galmeto.base.utils

import com.galmeto.base.BaseApplication
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.sobot.chat.api.model.Information

object CustomServiceInfo {
    fun getInfo(): Information? {
        UserInfoManager.getUserInfo().apply {
            // This return leaves getInfo itself, not just the apply block, so getInfo yields null
            // when there is no user.
            if (this == null) return null

            val info = Information()

            //智齿core的appkey（必填）
            info.appkey = EnvironmentConfig.appKey

            /*
             * 用户编号
             * 备注：（选填），用于标识系统中的唯一用户
             */
            info.uid = uid
            //用户名称（选填）
            info.uname = nickname
            //用户真实姓名（选填）
            info.realname = uid
            //用户头像（选填）
            info.face = avatar
            //用户自定义备注信息（选填）--不能传null值
            info.remark = ""

            /*
             * 前置页面,从哪个页面点击的进入客户
             */
            info.visitUrl = "官方客服"


            //配置客服组ID
            info.skillSetId = EnvironmentConfig.groupId
            //这里添加用户自定义字段的展示
            val map = hashMapOf<String, String>()
            // Custom fields 5 to 8 carry the uid, the phone brand joined with the build version,
            // the app id and channel, and a fixed source label.
            map["customField5"] = uid
            map["customField6"] = "${Utility.getPhoneBrand()}${Utility.getBuildVersion()}"
            map["customField7"] = "平台 ${BaseApplication.appId}渠道 ${BaseApplication.chanic}"
            map["customField8"] = "官方客服"
            info.customerFields = map

            return info
        }
    }
}
