/*
 * Drives startup while the splash screen shows, publishing the login state and the boot image
 * through LiveData that SplashActivity reads. It loads the language list on a separate path;
 * startFetch loads the host configuration, then the login state and the boot image. If the host
 * configuration fails outside environment type 2, retryCount counts the failure and, for the first
 * two failures, SpiderBuilder is asked for a new domain. The spider callback either stores the
 * domain and calls startFetch again, or gives up. The success, give-up and spider-error branches
 * all end by calling checkLoginState and fetchBootImg, so each LiveData gets a value even when
 * requests fail.
 */
package com.talbevia.live.activity.splash

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.tortenex.spider.SpiderBuilder
import com.tortenex.spider.SpiderDoc
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.switchenv.SwitchEnvHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity

/**
 * @desc SplashViewModel  自动登录
 *
 */
class SplashViewModel(application: Application, args: Bundle?) : BaseViewModel(application, args), SpiderBuilder.SpiderCallback {
    /**
     * Counts host-config failures across restarts of startFetch. It is never reset in this class,
     * so the limit in onHostConfigError applies for the whole life of the view model.
     */
    private var retryCount = 0

    fun setRetryCount(c: Int) {
        this.retryCount = c
    }

    /**
     * True only after a successful auto-login; false when no user is stored or auto-login fails.
     */
    val loginModelLiveData by lazy { MutableLiveData<Boolean>() }
    val bootImgLiveData by lazy { MutableLiveData<BootImg>() }

    /**
     * Runs separately from the host-config chain; its result is only cached in preferences, and
     * nothing here waits for it.
     */
    @SuppressLint("CheckResult")
    fun fetchLanguageList() {
        getRepo(ConfigReposity::class.java)
                .getLangChoice()
                .subscribe(
                        { list -> saveLanguageList(list) },
                        { e -> onLanguageError(e) }

                )
    }



    /**
     * HOST_CONFIG must be non-null here; the !! throws a NullPointerException otherwise.
     */
    @SuppressLint("CheckResult")
    private fun fetchHostConfig() {
        getRepo(ConfigReposity::class.java)
                .getHostConfig(EnvironmentConfig.HOST_CONFIG!!)
                .subscribe(
                        { config ->  //onNext
                            onHostConfigSuccess(this, config)
                        },
                        {  e -> //onError
                            onHostConfigError(this, e)
                        }
                )
    }


    /**
     * Also called again from onSuccess after the spider supplies a new domain, which repeats the
     * host-config request against that domain.
     */
    @SuppressLint("CheckResult")
    public fun  startFetch() {
        LogUtil.debug("startFetch-->${EnvironmentConfig.HOST_CONFIG}" + "type = ${SwitchEnvHelper.getInstance().envSpec.type}")
        fetchHostConfig()
    }

    /**
     * The domain replaces HOST_CONFIG before startFetch, so the repeated request uses it.
     */
    override fun onSuccess(domain: String?, doc: SpiderDoc?) {
        LogUtil.debug("startFetch SpiderBuilder onSuccess --> $domain")
        EnvironmentConfig.HOST_CONFIG = domain   //更新域名
        startFetch()
    }

    /**
     * A spider failure stops further lookups and continues startup without a new host
     * configuration.
     */
    override fun onError(e: Exception?) {
        LogUtil.error("startFetch SpiderBuilder error --> ${e?.message}")
        checkLoginState()
        fetchBootImg()
    }




    /**
     * A missing stored user counts as logged out at once, with no network call.
     */
    @SuppressLint("CheckResult")
    private fun checkLoginState() {
        if (UserInfoManager.userInfo != null) {
            autoLogin2();
        } else {
            loginModelLiveData.value = false
        }
    }

    @SuppressLint("CheckResult")
    private fun autoLogin2() {
        getRepo(LoginReposity::class.java)
                .autoLogin(UserInfoManager.userId)
                .subscribe({ model ->  //onNext 参数表示返回的具体内容
                    onAutoLoginSuccess(this, model)
                },
                        { e -> //onError
                            onAutoLoginError(this, e) })
    }




    /**
     * An error posts null, so SplashActivity still marks the boot image as received.
     */
    @SuppressLint("CheckResult")
    private fun fetchBootImg() {
        getRepo(ConfigReposity::class.java).getBootImg()
                .subscribe({ bootImg -> //onNext
                    onBootImgSuccess(this, bootImg)},
                        { e ->  //onError
                            onBootImgError(this, e) })
    }

    companion object {
        /**
         * Updates the cached configuration first, then starts the login check and the boot image
         * fetch.
         */
        private fun onHostConfigSuccess(activity: SplashViewModel, config: HostConfig) {
            EnvironmentConfig.updateCahceConfig(config)
            activity.checkLoginState()
            activity.fetchBootImg()
        }

        /**
         * Trace outside type 2: the first failure sets retryCount to 1 and starts the spider, and
         * the second sets it to 2 and starts the spider again. The third sets it to 3, which is
         * above 2, so startup continues without the host config. At most two spider lookups are
         * made per view model.
         */
        private fun onHostConfigError(activity: SplashViewModel, e: Throwable) {
            e.printStackTrace()
            if (SwitchEnvHelper.getInstance().envSpec.type == 2) {  //EnvSpec.type 配置信息的环境类型
                activity.checkLoginState()  //自动登陆,检查本地账户信息
                activity.fetchBootImg() //检测后台是否配置广告
            } else {
                activity.setRetryCount(activity.getRetryCount() + 1)
                if (activity.getRetryCount() > 2) {
                    activity.checkLoginState()  //自动登陆,检查本地账户信息
                    activity.fetchBootImg() //检测后台是否配置广告
                } else {
                    SpiderBuilder().setTimeout(10000).setEnabled(true).setKey("kisslive").setCallback(activity)
                            .setUrl("https://config.example/spider/README.md")
                            .start()
                }


            }
        }

        private fun onLanguageError(e: Throwable) {
            e.run {
                printStackTrace()
                ToastUtil.show(AppCache.getContext(), message)
            }
        }

        private fun saveLanguageList(list: List<*>) {
            SpUtil.instance(SPConstant.AppConfig.spName).putString("languageList", JsonUtil.toJson(list))
        }

        /**
         * Overwrites uid with the locally stored user id before saving the model, then reports
         * success.
         */
        private fun onAutoLoginSuccess(activity: SplashViewModel, model: LoginModel) {
            with(model){
                model.uid = UserInfoManager.userId
                UserInfoManager.updateLoginModel(this)
                activity.loginModelLiveData.value = true
            }
        }

        /**
         * Any auto-login error counts as logged out, so the activity routes to the login screen.
         */
        private fun onAutoLoginError(activity: SplashViewModel, e: Throwable) {
            e.run {
                activity.loginModelLiveData.value = false
                printStackTrace()   //错误调试信息
            }
        }

        //开机画面
        private fun onBootImgSuccess(activity: SplashViewModel, img: BootImg?) {
            // A null image is passed on like an error result; the activity only uses a non-null
            // image with a non-empty URL.
            activity.bootImgLiveData.value = img
        }
        private fun onBootImgError(activity: SplashViewModel, e: Throwable) {
            activity.bootImgLiveData.value = null
            e.run {
                printStackTrace()

            }
        }
    }





    fun getRetryCount(): Int {
        return this.retryCount
    }
}
