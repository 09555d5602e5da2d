package com.galmeto.moudule.user

import com.galmeto.base.BaseApplication
import com.quararen.share.ShareConfig

/**
 * Host for the user-centre tests while the main application class is not in the build: the
 * program's own BaseApplication start (files, environment, user, router, images, toasts) with the
 * main module's app id and channel and no further SDKs.
 */
class UserCentreTestApp : BaseApplication() {
    override fun initSDKOnMainProcess() {}
    override fun getChanic(): String = "ASO000"
    override fun getAppId(): Int = 3
    override fun newShareConfig(): ShareConfig = ShareConfig("")
}
