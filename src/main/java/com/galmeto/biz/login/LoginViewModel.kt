/*
 * Runs the login screen's sign-in flows for Google, password, SMS code and third-party platforms,
 * plus the slider check, SMS sending and version lookup. Each login method calls listener.onStart,
 * subscribes to a LoginReposity call, and hands the result to a private handler that forwards it
 * to LoginResultListener. The Google and SMS-code handlers also post finishLiveData. Third-party
 * login is a chain: oauthLogin stores the bean from UShare.deleteAuth, authorize merges profile
 * fields into it, and openClientLogin sends it to the server. sendVerificationCode must succeed
 * before loginByVerificationCode, because it supplies smsId.
 */
package com.galmeto.biz.login

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.annotation.NonNull
import androidx.lifecycle.MutableLiveData

import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity

import java.lang.ref.WeakReference

class LoginViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {

    /**
     * Weak, so the view model does not keep the activity alive. It must be set through
     * setActivityHandler before oauthLogin, or UShare receives a null context.
     */
    private var handlerRef: WeakReference<IActivityHandler>? = null

    /**
     * Empty until onSmsSent stores the server's smsid. loginByVerificationCode sends whatever
     * value is here.
     */
    var smsId = ""

    var listener: LoginResultListener? = null

    /**
     * Set by the deleteAuth success callback in oauthLogin. authorize's success callback does
     * nothing while this is still null.
     */
    private var loginBean: ULoginBean? = null

    /**
     * These are created lazily on first access. The Unit values are one-shot signals: start the
     * countdown, finish the screen, and report that the slider check passed.
     */
    val showTimeCountLiveData by lazy { MutableLiveData<Unit>() }
    val finishLiveData by lazy { MutableLiveData<Unit>() }
    val updataLiveData by lazy { MutableLiveData<UpdateBean>() }
    val checkResultLiveData by lazy { MutableLiveData<Unit>() }
    /**
     * google三方登陆
     */
    private fun onGoogleLoginSuccess(loginModel: LoginModel) {
        // Success notifies the listener first, then posts finishLiveData so the screen closes.
        // Password and open-platform success do not post it.
        listener?.onSuccess(loginModel)
        finishLiveData.value=Unit
    }
    private fun onGoogleLoginError(th: Throwable?) {
        this.listener?.onError2(th!!)
    }

    /**
     * onStart is called before every login request. Exactly one of onSuccess or onError2 follows
     * when the request completes.
     */
    interface LoginResultListener {
        fun onSuccess(bean: LoginModel)
        fun onError2(e: Throwable)
        fun onStart()
    }

    fun setLoginResultListener(listener: LoginResultListener?) {
        this.listener = listener
    }

    /**
     * 账号登录成功回调
     */
    private fun onLoginSuccess(loginModel: LoginModel) {
        this.listener?.onSuccess(loginModel)
    }

    /**
     * 账号登录失败回调
     */
    private fun onLoginError(th: Throwable?) {
        this.listener?.onError2(th!!)
    }

    private fun onVerificationLoginSuccess(loginModel: LoginModel) {
        this.listener?.onSuccess(loginModel)
        finishLiveData.value=Unit
    }

    /**
     * 手机验证码登陆
     */
    private fun onVerificationLoginError(th: Throwable?) {
        this.listener?.onError2(th!!)
    }

    /**
     * 开放平台登录成功回调
     */
    private fun onOpenLoginSuccess(loginModel: LoginModel) {
        this.listener?.onSuccess(loginModel)
    }

    /**
     * 开放平台登录失败回调
     */
    private fun onOpenLoginError(th: Throwable?) {
        this.listener?.onError2(th!!)
    }

    /**
     * Gets the platform profile using the activity context, which is null if no handler is set. On
     * success it copies name, icon and gender into the stored loginBean and continues to
     * openClientLogin with the same platform.
     */
    private fun authorize(platform: Platform) {
        this.handlerRef?.get()?.getActivityContext().run {
            UShare.getUserInfo(this, platform, object : UAuthListener {
                override fun onError(errorCode: Int, errorMsg: String?) {
                    // A platform failure reaches the listener as an Exception that carries only
                    // the message; the error code is dropped.
                    listener?.onError2(Exception(errorMsg))
                }

                override fun onSuccess(loginBean: ULoginBean?) {
                    if (loginBean == null || this@LoginViewModel.loginBean == null) return
                    this@LoginViewModel.loginBean!!.apply {
                        this.name = loginBean.name
                        this.iconUrl = loginBean.iconUrl
                        this.gender = loginBean.gender
                        // An empty gender falls back to the localized male string, so the server
                        // always receives a gender.
                        if (TextUtils.isEmpty(this.gender)) {
                            this.gender = AppCache.getContext().getString(R.string.male)
                        }
                    }
                    openClientLogin(this@LoginViewModel.loginBean!!, platform)
                }
            })
        }
    }

    /**
     * Maps a platform to the name sent to openclientlogin, for example Sina becomes "weibo". Any
     * unlisted platform yields "unkown" as written.
     */
    private fun platformName(platform: Platform): String {
        return when (platform) {
            Platform.Wechat -> "weixin"
            Platform.Line -> "line"
            Platform.Facebook -> "facebook"
            Platform.QQ -> "qq"
            Platform.Sina -> "weibo"
            else -> "unkown"
        }
    }

    @SuppressLint("CheckResult")
    fun loginByGoogle2(authCode: String, scopes: String) {
        listener?.onStart()
        // withShowLoading(this) shows the loading indicator while the request is in flight.
        getRepo<LoginReposity>().loginByGoogle(authCode, scopes)
            .withShowLoading(this)
            .subscribe(
                { loginModel: LoginModel ->
                    onGoogleLoginSuccess(loginModel)
                },
                { throwable: Throwable? ->
                    onGoogleLoginError(
                        throwable
                    )
                })
    }

    /**
     * 账号登录
     */
    @SuppressLint("CheckResult")
    fun loginByPassword(phone: String, password: String) {
        listener?.onStart()
        // Unlike the other login calls, this one shows no loading indicator.
        getRepo<LoginReposity>().login(phone, password)
            .subscribe(
                { loginModel: LoginModel ->
                    onLoginSuccess(loginModel)
                },
                { throwable: Throwable? ->
                    onLoginError(
                        throwable
                    )
                })
    }

    /**
     * 手机号登陆
     *  @param[phone] 手机号
     *  @param[code] 验证码
     */
    @SuppressLint("CheckResult")
    fun loginByVerificationCode(phone: String, code: String) {
        listener?.onStart()
        // Sends the smsId saved by the most recent successful sendVerificationCode.
        getRepo<LoginReposity>().loginByVerification(phone, code, this.smsId)
            .withShowLoading(this)
            .subscribe(
                { loginModel: LoginModel ->
                    onVerificationLoginSuccess(loginModel)
                },
                { throwable: Throwable? ->
                    onVerificationLoginError(
                        throwable
                    )
                })
    }

    /**
     * 开放平台登录，即第三方登录
     * @param[platform] 第三方平台代码
     */
    fun oauthLogin(platform: Platform) {
        listener?.onStart()
        UShare.authorize(this.handlerRef?.get()?.getActivityContext(), platform, object : UAuthListener {
            override fun onError(errorCode: Int, errorMsg: String?) {

            }

            override fun onSuccess(loginBean: ULoginBean?) {

            }
        })
        // After authorize is started, deleteAuth runs. Its success stores the returned bean and
        // calls authorize(platform), which drives the rest of the chain.
        this.handlerRef?.get()?.getActivityContext().run {
            UShare.deleteAuth(this, platform, object : UAuthListener {

                override fun onError(errorCode: Int, errorMsg: String?) {
                    listener?.onError2(Exception(errorMsg))
                }

                override fun onSuccess(loginBean: ULoginBean?) {
                    if (loginBean != null) {
                        this@LoginViewModel.loginBean = loginBean
                        authorize(platform)
                    }
                }
            })
        }
    }

    /**
     * 开放平台登录
     * @param[loginData] 开放平台loginData
     * @param[platform] 第三方平台
     */
    @SuppressLint("CheckResult")
    fun openClientLogin(loginData: ULoginBean, platform: Platform) {

        // Picks the account key for each platform: the Wechat unionid, the Line access token, or
        // the Facebook uid. A null value becomes "".
        val openid = when (platform) {
            Platform.Wechat -> {
                loginData.unionid ?: ""
            }
            Platform.Line -> loginData.accessToken ?: ""
            Platform.Facebook -> loginData.uid
            else -> ""
        }
        // With an empty openid, for example for QQ or Sina, no request is made. The listener has
        // already received onStart and gets no success or error.
        if (openid.isEmpty()) return

        // Sends the platform name, openid, profile fields and BaseApplication.watchTime. The
        // result goes through onOpenLoginSuccess or onOpenLoginError.
        getRepo<LoginReposity>().openclientlogin(
            platformName(platform),
            openid,
            loginData.name,
            loginData.iconUrl,
            loginData.gender,
            BaseApplication.watchTime
        ).withShowLoading(this)
            .subscribe(
                { loginModel: LoginModel ->
                    onOpenLoginSuccess(loginModel)
                },
                { throwable: Throwable? ->
                    onOpenLoginError(
                        throwable
                    )
                })
    }

    /**
     * 设置ActivityHandler
     */
    fun setActivityHandler(@NonNull contextHandler: IActivityHandler) {
        this.handlerRef = WeakReference(contextHandler)
    }

    /**
     * 滑块验证
     */
    @SuppressLint("CheckResult")
    fun checkLoginVerification(randstr: String, ticket: String) {
        // randstr and ticket come from the slider captcha. Success posts checkResultLiveData, and
        // failure shows the error message as a toast.
        getRepo<LoginReposity>()
            .checkLoginVer(randstr, ticket)
            .withShowLoading(this)
            .subscribe(
                { o: Any ->
                    onCheckResult(
                        o
                    )
                },
                { throwable: Throwable ->
                    onCheckError(
                        throwable
                    )
                })
    }

    private fun onCheckResult(o: Any) {
        checkResultLiveData.value=Unit
    }

    private fun onCheckError(throwable: Throwable) {
        throwable.printStackTrace()
        // If the throwable has no message, no toast is shown.
        throwable.message?.asToast(appContext())
    }

    /**
     * 获取版本信息
     */
    @SuppressLint("CheckResult")
    fun checkVersion() {
        // Requests version info for "android" with "new". The result is posted to updataLiveData,
        // and errors are only printed.
        getRepo<ConfigReposity>()
            .getVersion("android", "new")
            .subscribe(
                { bean: UpdateBean -> onVersionUpdate(bean) },
                { throwable: Throwable ->
                    logVersionError(
                        throwable
                    )
                })
    }

    private fun onVersionUpdate(bean: UpdateBean) {
        updataLiveData.value=bean
    }

    /**
     * 检查版本失败
     */
    private fun logVersionError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * 发送验证码
     */
    @SuppressLint("CheckResult")
    fun sendVerificationCode(phone: String, areaCode: String) {
        getRepo<LoginReposity>()
            .sendVerification(phone, areaCode)
            .withShowLoading(this)
            .subscribe(
                { smsResult: SmsResult -> onSmsSent(smsResult) },
                { throwable: Throwable -> onSmsError(throwable) })
    }

    private fun onSmsSent(smsResult: SmsResult) {
        // Saves smsid for the later code login, then confirms with a toast and starts the resend
        // countdown through showTimeCountLiveData.
        smsId = smsResult.smsid
        Toast.makeText(appContext(), "驗證碼發送成功", Toast.LENGTH_SHORT).show()
        showTimeCountLiveData.value= Unit
    }

    private fun onSmsError(throwable: Throwable) {
        throwable.printStackTrace()
        throwable.message?.asToast(appContext())
    }

    /**
     * Dropping the handler and listener means later results from in-flight requests no longer
     * reach listener callbacks.
     */
    override fun onCleared() {
        super.onCleared()
        handlerRef?.run {
            this.clear()
        }
        handlerRef = null
        listener = null
    }


}
