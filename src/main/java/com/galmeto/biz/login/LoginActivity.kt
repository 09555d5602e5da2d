/*
 * Presents the login screen and holds back every sign-in option until the user has accepted a
 * protocol dialog. Acceptance is saved in shared preferences and kept in protocolAgreed. Clicks
 * pass through checkProtocolThen to Line, Facebook, Google, WeChat or phone login. SDK results
 * return through onActivityResult, which dispatches by request code, and then reach onSuccess,
 * onError or verifyCaptcha. onSuccess forwards the result to the view model for the platform held
 * in currentPlatform, so that field must be set before a sign-in starts. The view model's
 * LoginResultListener shows and hides the loading dialog and, on success, records the login, opens
 * the main screen and finishes.
 */
package com.galmeto.biz.login

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.FBLoginUtil
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.StatisticUtil

@Route(path = "/login/login")
class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener,
    UAuthListener, LoginInterface {


    //需要判断是否成功获取参数key
    private var agreeKey = "key_is_get_argument"
    /**
     * In-memory copy of consent; once it is true, checkProtocolThen runs its block directly
     * without showing the dialog.
     */
    private var protocolAgreed = false
    /**
     * Set by the Line and Facebook click branches before their sign-in starts; onSuccess reads it
     * to choose the platform passed to the view model.
     */
    private var currentPlatform = Platform.Line

    companion object {
        /**
         * Created once, when the companion object is initialised; onActivityResult leaves this
         * code out when forwarding results to UShare.
         */
        private val loginRequestCode = RequestCodeCreator.next()
        fun getRequestCode() = loginRequestCode

    }

    /**
     * Runs b at once if consent is known. Otherwise it shows ProtocolDialog and runs b only on a
     * positive click. A negative click shows a tip and drops b, so the user has to click again
     * after agreeing.
     */
    private fun checkProtocolThen(b: () -> Unit) {
        if (protocolAgreed) {
            b()
        } else {
            ProtocolDialog().apply {
                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                        super.onDialogNegativeClick(dialog, any)
                        showNotAgreedTip()
                    }

                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        super.onDialogPositiveClick(dialog, any)
                        // Consent is saved before the flag is set and b runs, so the next launch
                        // also starts as agreed.
                        SpUtil.getInstance(SPConstant.AppConfig.spName).putBoolean(agreeKey, true)
                        protocolAgreed = true
                        b()
                    }
                })
            }.show(supportFM, "loginactivity")
        }
    }

    /**
     * 取消按钮被点击
     */
    private fun showNotAgreedTip() {
        // Single-button tip dialog telling the user that login needs the protocol to be accepted.
        CommonTipDialog.TipBuild()
            .isNeedCancelBtn(false)
            .setContent(getString(R.string.protocol_tip_not_get))
            .setTittle(getString(R.string.tip))
            .setPositiveText(getString(R.string.confirm))
            .build()
            .setDefaultListener(
                object : BaseDialogFragment.BaseDialogListener{
                    override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                        super.onDialogNegativeClick(dialog, any)
                    }

                    // Confirming the tip only sends statistic event 17; the protocol dialog is not
                    // shown again.
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        StatisticUtil.staticBehavior(this@LoginActivity, 17)
                    }
                }
            )
            .show(supportFM,"loginactivity")
    }

    /**
     * Shows the message as a toast through the application context, so it does not depend on this
     * activity still being alive.
     */
    override fun onLoginResult(ret: Int, msg: String) {
        ToastUtil.show(AppCache.getApp(), msg)
    }

    /**
     * Passes the Google authorisation code and scopes to the view model to complete the server
     * login.
     */
    override fun verifyCaptcha(authCode: String, scopes: String) {
        viewModel.loginByGoogle2(authCode, scopes)
    }

    override fun requestLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Consent is restored before any click listener is attached, so the first click already
        // sees the saved state.
        protocolAgreed = SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean(agreeKey)
        findViewById<ImageView>(R.id.loginLine).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_facebook).setOnClickListener(this)
        findViewById<ImageView>(R.id.loginWeChat).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnPhone).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_google).setOnClickListener(this)
        // Returning true consumes long presses on the root view.
        mRootView.setOnLongClickListener {
            true
        }
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserPrivate).setOnClickListener(this)
        // The result arrives later through updataLiveData, which observeLiveData routes to
        // handleUpdate.
        viewModel.checkVersion()
        //稍作延迟后弹出协议对话框
        findViewById<ImageView>(R.id.btnPhone).postDelayed({
            checkProtocolThen {

            }
        }, 100)
    }

    override
    fun initView(contentView: View?) {
        super.initView(contentView)
        //设置全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // On Lollipop and later the layout extends under a transparent status bar; older
            // versions set the full-screen window flag instead.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                    .LayoutParams.FLAG_FULLSCREEN
            )
        }
        // The Google client is prepared here, before any Google click can call signIn.
        GoogleLoginUtil.initClient(this)
        val loginLine = findViewById<ImageView>(R.id.loginLine)
        var margin = 180
        // Arguments are left, top, right, bottom: Line gets a 180 dp right margin, the phone
        // button a 180 dp left margin, and all three buttons a 90 dp bottom margin.
        setViewMargins(loginLine, 0, 0, ScreenUtils.dip2px(this, margin.toFloat()), ScreenUtils.dip2px(this, 90f))
        val btnPhone = findViewById<ImageView>(R.id.btnPhone)
        setViewMargins(btnPhone, ScreenUtils.dip2px(this, margin.toFloat()), 0, 0, ScreenUtils.dip2px(this, 90f))
        val wechat = findViewById<ImageView>(R.id.loginWeChat)
        setViewMargins(wechat, 0, 0, 0, ScreenUtils.dip2px(this, 90f))

        val tvuserAgreement = findViewById<TextView>(R.id.tvUserAgreement)
        // The flags are assigned, not OR-ed, so underline becomes the only paint flag on these two
        // labels.
        tvuserAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        val tvuserPrivate = findViewById<TextView>(R.id.tvUserPrivate)
        tvuserPrivate.paint.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    override fun observeLiveData() {
        // Both registrations must come before any login click so that view-model callbacks reach
        // this activity.
        viewModel.setActivityHandler(this)
        viewModel.setLoginResultListener(object : LoginViewModel.LoginResultListener {
            override fun onStart() {
                showLoadDialog("")
            }

            // Order on success: hide the loading dialog, store the login, open the main screen,
            // then finish so that Back does not come back here.
            override fun onSuccess(loginData: LoginModel) {
                hideLoadDialog()
                EnvironmentConfig.onLogin(loginData)
                PRouter.navigate(this@LoginActivity, "/main/main")
                finish()
            }

            override fun onError2(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(this@LoginActivity, String.format(getString(R.string.login_fail), e.message))
            }
        })
        viewModel.updataLiveData.observe(this) { t ->
            handleUpdate(t)
        }
    }

    /**
     * The SDK handlers are only called when data is not null; the UShare forwarding below runs
     * even when data is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("login", "requestcode=" + requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data) {
            when (requestCode) {
                GoogleLoginUtil.GOOGLE_SIGN_IN_REQUEST_CODE -> {
                    GoogleLoginUtil.handleActivityResult(requestCode, resultCode, data, this)
                }
                LineLoginUtil.LINE_SIGN_IN_REQUEST_CODE -> {
                    LineLoginUtil.handleActivityResult(requestCode, resultCode, data, this)
                }
                FBLoginUtil.REQUEST_CODE -> {
                    FBLoginUtil.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
        // Any request code not owned by this screen or by the Line, Google or Facebook helpers
        // goes to UShare, for example a result from the WeChat oauthLogin flow.
        if (requestCode !=
            loginRequestCode
            && requestCode != LineLoginUtil.LINE_SIGN_IN_REQUEST_CODE
            && requestCode != GoogleLoginUtil.GOOGLE_SIGN_IN_REQUEST_CODE
            && requestCode != FBLoginUtil.REQUEST_CODE) {
            UShare.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Closes every activity tracked by ActivityManager, so Back leaves the app instead of
     * returning to an earlier screen.
     */
    override fun onBackPressed() {
        ActivityManager.getInstance().finishAll()
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by identity with a view looked up again by id.
        when (v) {
            findViewById<ImageView>(R.id.loginLine) -> {
                checkProtocolThen {
                    StatisticUtil.staticBehavior(this, 2)
                    currentPlatform = Platform.Line
                    LineLoginUtil.signIn(this@LoginActivity)
                }
            }
            findViewById<ConstraintLayout>(R.id.cl_facebook) -> {
                checkProtocolThen {
                    StatisticUtil.staticBehavior(this, 1)
                    currentPlatform = Platform.Facebook
                    FBLoginUtil.login(this,this)
                }
            }
            findViewById<ImageView>(R.id.loginWeChat) -> {
                checkProtocolThen {
                    StatisticUtil.staticBehavior(this, 3)
                    // WeChat login is passed straight to the view model and does not set
                    // currentPlatform.
                    viewModel.oauthLogin(Platform.Wechat)
                }
            }
            findViewById<ImageView>(R.id.btnPhone) -> {
                checkProtocolThen {
                    StatisticUtil.staticBehavior(this, 7)
                    PRouter.navigate(this, "/login/loginbyphone")
                }
            }
            findViewById<ConstraintLayout>(R.id.cl_google) -> {
                checkProtocolThen {
                    StatisticUtil.staticBehavior(this, 10)
                    GoogleLoginUtil.signIn(this)
                }
            }
            // The privacy and agreement links skip checkProtocolThen, so both can be read before
            // agreeing; the page model is passed under "web_url_model".
            findViewById<TextView>(R.id.tvUserPrivate) -> {
                StatisticUtil.staticBehavior(this, 16)
                val webTransportModel = WebTransportModel()
                webTransportModel.url = WebUrlConfig.WEB_PRIVACY
                webTransportModel.title = getString(R.string.string_user_private_agreement)
                PRouter.navigate(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel))
            }
            findViewById<TextView>(R.id.tvUserAgreement)-> {
                StatisticUtil.staticBehavior(this, 15)
                val webTransportModel = WebTransportModel()
                webTransportModel.url = WebUrlConfig.WEB_AGREEMENT
                webTransportModel.title = getString(R.string.string_user_regist_agreement)
                PRouter.navigate(this,
                    ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Facebook callback is unregistered after the base class has torn down.
        FBLoginUtil.unRegister()
    }

    /**
     * Only the cancel and generic error codes show a message. Any other code just hides the loading dialog.
     */
    override fun onError(errorCode: Int, msg: String?) {
        // The loading dialog is hidden for every code, before the code is checked.
        hideLoadDialog()
        when (errorCode) {
            LineLoginUtil.CANCEL_ERROR_CODE -> {
                ToastUtil.show(this, getString(
                    R.string.login_cancel))
            }
            LineLoginUtil.GENERIC_ERROR_CODE -> {
                ToastUtil.show(this, String.format(getString(R.string.login_fail), msg))
            }

        }
    }

    /**
     * Maps the SDK result to a server login for Line or Facebook according to currentPlatform; any
     * other platform value does nothing.
     */
    override fun onSuccess(uLoginBean: ULoginBean) {
        when (currentPlatform) {
            Platform.Line -> {
                viewModel.openClientLogin(uLoginBean, Platform.Line)
            }
            Platform.Facebook -> {
                viewModel.openClientLogin(uLoginBean, Platform.Facebook)

            }
            else -> {

            }
        }
    }

    private fun handleUpdate(t: UpdateBean?) {
    }

    /**
     * Replaces all four margins only when the view's layout params are
     * ConstraintLayout.LayoutParams; otherwise the view is left unchanged. Assigning layoutParams
     * back makes the view lay itself out again.
     */
    fun setViewMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        val params = v.layoutParams
        if (params is ConstraintLayout.LayoutParams) {
            params.setMargins(left, top, right, bottom)
            v.layoutParams = params
        }
    }
}
