/*
 * Abstract base Application that subclasses complete with an app id, a channel, a share config and
 * their own main-process SDK setup. onCreate first stores the id, channel, debug flag, app cache
 * and instance, because the later initializers read them. Next, file paths, logging, environment
 * and user info are initialized in every process. UI-related setup (lifecycle tracking, image
 * loading, sharing, routing, toasts) runs only in the main process and ends with the subclass
 * hook.
 */
package com.galmeto.base

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import androidx.multidex.MultiDex

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.share.ShareConfig
import com.quararen.share.UShare
import com.quararen.toast.ToastFactory
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.constans.Constants
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.AppLifecycleHandler
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeReposity
import com.galmeto.base.utils.CrashHandler

import kotlin.properties.Delegates

abstract class BaseApplication : Application() {
    companion object {
        var watchTime = 0

        /**
         * Defaults that stay in effect only until onCreate overwrites them with the subclass
         * values.
         */
        var appId = 3
        var chanic = "ASO000"


        /**
         * Reading this before onCreate assigns it throws IllegalStateException.
         */
        var instance: BaseApplication by Delegates.notNull()

        /**
         * 清空activity并退出
         */
        fun exitAPP(complete: Boolean) {
            // Always finishes all tracked activities. Only when complete is true does it also
            // clear AppCache and end the process with System.exit(0).
            ActivityManager.getInstance().finishAll()
            if (complete) {
                AppCache.setApp(null)
                System.exit(0)
            }
        }
    }

    private fun initRouter(application: Application) {
        PRouter.init(application, Constants.DEBUG)
        // Every navigation passes through here. The postcard is returned unchanged, so the route
        // always proceeds after the side effects.
        PRouter.setInterceptor { postcard ->
            if ("/login/login" == postcard.path) {
                EnvironmentConfig.onLogout()
            } else if ("/web/web" == postcard.path) {
                // The web route must carry a WebTransportModel under web_url_model, or the cast
                // throws.
                val obj = postcard.extras
                        .getSerializable("web_url_model") as WebTransportModel
                if (obj.isRecharge) {
                    // The recharge statistic is fire-and-forget: both the result and any error are
                    // ignored.
                    ReposityManager.getInstance().obtainRepository(RechargeReposity::class.java)
                            .rechargeStatistics(UserInfoManager.getUserId().toString(), obj.rechargeType.type)?.subscribe({
                            }, {
                            })
                }
            }
            postcard
        }

        PermissionDispatcher.getInstance().setDeniedHandler { fragmentActivity, s ->
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during initialization.
        MultiDex.install(base)
    }

    /**
     * 初始化关于主进程中的sdk
     */
    abstract fun initSDKOnMainProcess()

    override fun onCreate() {
        // The subclass values are read first, because initUShare uses chanic later in this method.
        appId = getAppId()
        chanic = getChanic()
        // Must be set before PRouter.init and UShare.e receive it.
        Constants.DEBUG = AppUtil.isDebuggable(this)
        AppCache.setApp(this)
        instance = this
        val mainProcess = AppUtil.isMainProcess(this)
        if (mainProcess) {
            // The crash handler is installed before super.onCreate and any other initialization,
            // so failures during startup are caught.
            CrashHandler.getInstance().init(applicationContext)
        }
        super.onCreate()
        FileConstants.init(this)
        LogUtil.init(SavaLogConfig())
        EnvironmentConfig.init(this)
        UserInfoManager.init()
        if (mainProcess) {
            AppLifecycleHandler.register(this)
            ActivityManager.getInstance().register(this)
            ImageLoader.init(this)
            initUShare(this)
            initRouter(this)
            initToast()
            initSDKOnMainProcess()
            LogUtil.info("BaseApplication onCreate")
            if (Constants.DEBUG) {
            }
        }
    }

    /**
     * 返回应用渠道名称
     */
    abstract fun getChanic(): String

    /**
     * 返回应用id
     */
    abstract fun getAppId(): Int

    abstract fun newShareConfig(): ShareConfig

    private fun initUShare(application: Application) {
        UShare.init(application, newShareConfig().setChannel(chanic),Constants.DEBUG)
    }

    private fun initToast(){
        ToastFactory.setCreator(object: MyToastImpl() {

            override fun show(context: Context?, msgStr: CharSequence?, duration: Int, gravity: Int, xOffset: Int, yOffset: Int): Toast {
                // An empty message bypasses the custom toast and ignores gravity and offsets.
                if(TextUtils.isEmpty(msgStr)){
                    return Toast.makeText(context,msgStr,duration)
                }
                return super.show(context, msgStr, duration, gravity, xOffset, yOffset)
            }
        })
    }

}
