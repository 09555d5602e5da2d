/*
 * Sets up the application at startup. The BaseApplication overrides supply the channel, the app
 * id, share settings and the SDK work done in initSDKOnMainProcess, which registers the IM session
 * and message parsers and starts Umeng analytics under the channel from getChanic. onCreate then
 * sets up emoji support, a per-process WebView data directory, the Facebook SDK, Fresco over an
 * OkHttp client, the launcher badge helper and the OkDownload singleton. The WebView step finds
 * this process's name with getCurProcessName and uses getString to fall back to a default suffix
 * when the name is blank.
 */
package com.talbevia.live

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy
import com.quararen.share.ShareConfig
import com.galmeto.base.BaseApplication
import com.galmeto.base.msg.CustomMessageParser
import com.galmeto.base.msg.GroupSystemMessageParser
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.DesktopCornerUtil
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.MessageReceiver
import com.galmeto.module.chat.SessionHelper
import com.umeng.analytics.MobclickAgent
import okhttp3.OkHttpClient

class MainApplication : BaseApplication() {

    /**
     * The same value is read as the chanic property when Umeng is configured below.
     */
    override fun getChanic(): String {
        return ChannelUtil.getChannel(this)
    }

    override fun getAppId(): Int = 8

    override fun initSDKOnMainProcess() {
        SessionHelper.initSession()
        MessageReceiver.addParser(CustomMessageParser())
        MessageReceiver.addParser(GroupSystemMessageParser())
        // Runs before analytics is started. On API 28 and later it uses reflection inside
        // ActivityThread, and any failure is only printed.
        closeAndroidPDialog()
        MobclickAgent.setDebugMode(false)
        MobclickAgent.setScenarioType(applicationContext, MobclickAgent.EScenarioType.E_UM_NORMAL)
        MobclickAgent.startWithConfigure(
            MobclickAgent.UMAnalyticsConfig(applicationContext, "YOUR_UMENG_APP_KEY", chanic)
        )

    }

    override fun newShareConfig(): ShareConfig = ShareConfig("YOUR_UMENG_APP_KEY")
            .setSina("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")

    private fun closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT < 28)
            return
        try {
            // This block only looks up PackageParser$Package's String constructor and makes it
            // accessible. If it throws, the second block still runs.
            val aClass = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            val activityThread = declaredMethod.invoke(null)
            // Sets mHiddenApiWarningShown to true on the instance returned by the static
            // currentActivityThread, so the flag reads as already shown. A missing method or field
            // ends in the catch.
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate() {
        super.onCreate()
        EmotionHelper.getInstance().init()
        // 解决 android 9.0 以上 WebView 资源冲突的问题
        initPieWebView()
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        //初始化fresco
        val okHttpClient = OkHttpClient();
        // Fresco loads images through this OkHttp client, which uses default settings.
        val config = OkHttpImagePipelineConfigFactory.newBuilder(this, okHttpClient).build();
        Fresco.initialize(this, config);

        // 初始化桌面角标
        DesktopCornerUtil.init(
            packageName,
            "com.talbevia.live.activity.splash.SplashActivity",
            this
        );

        //下载初始化
        OkDownload.setSingletonInstance(
            OkDownload.Builder(this)
                .processFileStrategy(CustomProcessFileStrategy())
                .build());
    }

    private fun initPieWebView() {
        // WebView.setDataDirectorySuffix exists only from API 28, so older versions return here.
        if (Build.VERSION.SDK_INT < 28) return
        val curProcessName = getCurProcessName(this)
        // The process named com.luckylive.tv keeps the default WebView directory. Every other
        // process gets a suffix, because WebView data directories cannot be shared between
        // processes.
        if ("com.luckylive.tv" == curProcessName) return
        WebView.setDataDirectorySuffix(getString(curProcessName, "luckylivetv"))
    }

    /**
     * 获取当前进程的 name
     */
    private fun getCurProcessName(context: Context): String {
        val pid = Process.myPid()
        var mActivityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches our pid against the running processes. If none matches, the result is an empty
        // string, which getString then turns into the default.
        for (appProcess in mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid)
                return appProcess.processName
        }
        return ""
    }

    fun getString(processName: String, defValue: String): String {
        // Empty or whitespace-only names give defValue. For example, getString("", "luckylivetv")
        // and getString("  ", "luckylivetv") both return "luckylivetv", while any other name is
        // returned unchanged.
        return if (TextUtils.isEmpty(processName) || processName.trim().isEmpty()) {
            defValue
        } else {
            processName
        }
    }

}
