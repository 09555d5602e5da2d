/*
 * Runs a phone login that uses an SMS verification code. The area code starts from a default, can
 * be replaced by the device's country, and can be changed through a picker started for a result.
 * Sending a code is a chain of steps: a captcha web dialog returns JSON, the view model checks it,
 * checkResultLiveData then asks for the code to be sent, and showTimeCountLiveData starts a
 * 60-second countdown on the send button. The text watcher and the countdown callbacks both call
 * updateButtonStates, so button state depends on the field contents and on whether the timer is
 * running. Login results come back through the same listener pattern as the password login.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log

import com.alibaba.android.arouter.facade.annotation.Route
import com.cyrolia.module_areacode.CountryManager
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.StatisticUtil
import com.galmeto.base.utils.TimeCountUtil

import java.util.Locale

import kotlinx.android.synthetic.main.activity_login_by_verification.*

import org.json.JSONObject

@Route(path = "/login/loginbyverification")
class LoginByVerificationActivity : BaseActivity<LoginViewModel>() {
    /**
     * This default applies until the device-country scan or the area-code picker replaces it; it
     * is sent with every verification-code request.
     */
    private var areaCode: String = "886"
    private lateinit var timeCountUtil: TimeCountUtil
    override fun requestLayoutId(): Int {
        return R.layout.activity_login_by_verification
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.string_phone_regist_and_login))
        // The countdown runs for 60000 ms. Registering it as a lifecycle observer ties it to this
        // activity's lifecycle.
        timeCountUtil = TimeCountUtil(60000)
        lifecycle.addObserver(timeCountUtil)
        val iterator = CountryManager.getAllCountries(this, null).iterator()
        val language = Locale.getDefault().country
        // preselect the area code matching the device's country, except for CN
        while (iterator.hasNext()) {
            val country = iterator.next()
            // Every country is checked, so if more than one entry matches, the last match wins.
            // When the device country is CN, the default code stays.
            if ("CN" != language && country.locale == language) {
                areaCode = country.code.toString()
                tv_choose_areacode.text = "+$areaCode"
            }
        }
        // The send button starts disabled, and the watcher enables it once the phone field has
        // text.
        bt_login_sendverification.isEnabled = false
        et_login_phonenum.addTextChangedListener(textWatcher)
        et_login_verification.addTextChangedListener(textWatcher)

        bt_login_sendverification.setOnClickListener {
            val dailog = WebViewDailog()
            val bun = Bundle()
            // The captcha page gets the current host as a query parameter and reports its result
            // through the dialog listener as a JSON string.
            bun.putString("fragmentData", WebUrlConfig.vercodeUrl + "?host=" + EnvironmentConfig.HOST_URL)
            dailog.arguments = bun
            dailog.show(supportFM, "WebViewDailNewPersonDialogog")
            dailog.setOnDialogListener { data ->
                try {
                    // A result without randstr or ticket, or a result that is not valid JSON,
                    // throws here and is dropped, so no check request is made.
                    val jsonObject = JSONObject(data)
                    val randstr = jsonObject.getString("randstr")
                    val ticket = jsonObject.getString("ticket")
                    viewModel.checkLoginVerification(randstr, ticket)
                } catch (e: java.lang.Exception) {
                    // a malformed captcha result is ignored
                }
            }
        }

        tv_choose_areacode.setOnClickListener {
            PRouter.openForResult(
                    this@LoginByVerificationActivity,
                    "/areacode/chooseareacode",
                    REQUEST_CODE_AREA
            )
        }

        bt_login_vertification.setOnClickListener {
            StatisticUtil.staticBehavior(
                    this@LoginByVerificationActivity,
                    6
            )
            // The button is disabled to block duplicate submissions; onError2 enables it again.
            bt_login_vertification.isEnabled = false
            val userid = et_login_phonenum.text.toString()
            val verification_code = et_login_verification.text.toString()
            viewModel.loginByVerificationCode(userid, verification_code)
        }

        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {

                bt_login_sendverification.text = getString(R.string.string_reissued_code)
                updateButtonStates()
                // Clickable is restored here because onTick set it false during the countdown.
                bt_login_sendverification.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {

                // Integer division truncates: 42500 ms remaining shows "42s".
                bt_login_sendverification.text =
                        (millisUntilFinished / 1000).toString() + "s"
                // While ticking, the button stays enabled but not clickable, so it shows the
                // countdown and ignores taps.
                bt_login_sendverification.isEnabled = true
                bt_login_sendverification.isClickable = false
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored. The request code tells the area picker apart from the
        // other result type.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_EXTRA -> {
                    data?.let { data ->
                        val extra = data.getStringExtra(
                                "/login/loginbyverification"
                        )
                        Log.d("hhq", extra.toString())
                    }

                }
                REQUEST_CODE_AREA -> {
                    data?.let {
                        areaCode = it.getStringExtra("areacode").toString()
                        tv_choose_areacode.text = "+$areaCode"
                    }
                }
            }
        }
    }

    /**
     * 文本框的监视器
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
        ) {

        }

        override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
        ) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateButtonStates()
        }
    }

    private fun updateButtonStates() {
        val phoneNum = et_login_phonenum.text
        val vercode = et_login_verification.text
        val empty = et_login_phonenum.text.length == 0
        // While the countdown runs, the send button stays enabled no matter what the phone field
        // holds. Clicks are still blocked by the isClickable flag set in onTick.
        if (timeCountUtil.isCountDownTimering) {
            bt_login_sendverification.isEnabled = true
        } else {
            bt_login_sendverification.isEnabled = !empty
        }
        // Login needs a phone of at least 2 characters and a code of exactly 4. For example, a
        // 5-character code keeps the button disabled.
        if (phoneNum.length > 1 && vercode.length == 4) {
            bt_login_vertification.isEnabled = true
        } else {
            bt_login_vertification.isEnabled = false
        }
    }

    override fun observeLiveData() {

        // The view model signals through this LiveData that a code was requested, and that starts
        // the countdown shown on the send button.
        viewModel.showTimeCountLiveData.observe(this) {
            timeCountUtil.start()
        }

        // The view model can close this screen on its own, separately from the success path in the
        // listener.
        viewModel.finishLiveData.observe(this){
            finish()
        }

        viewModel.setActivityHandler(this)
        viewModel.listener = object : LoginViewModel.LoginResultListener {
            override fun onSuccess(loginData: LoginModel) {
                hideLoadDialog()
                EnvironmentConfig.onLogin(loginData)
                PRouter.open(
                    this@LoginByVerificationActivity,
                    "/main/main"
                )
                finish()
            }

            override fun onError2(e: Throwable) {
                hideLoadDialog()
                // The raw exception message fills the login_fail placeholder here.
                ToastUtil.show(
                        this@LoginByVerificationActivity,
                        String.format(
                                getString(R.string.login_fail),
                                e.message
                        )
                )
                bt_login_vertification.isEnabled = true
            }

            override fun onStart() {
                showLoadDialog("")
            }

        }

        // This fires after the captcha result passes the view model's check. Only then is the code
        // requested, using the phone field's current text and the selected area code.
        viewModel.checkResultLiveData.observe(this) {
            StatisticUtil.staticBehavior(
                this@LoginByVerificationActivity,
                5
            )
            val phoneNum = et_login_phonenum.text.toString()
            viewModel.sendVerificationCode(phoneNum, areaCode)
        }
    }

    /**
     * These request codes let onActivityResult tell apart the activities started for a result.
     */
    companion object {
        const val REQUEST_CODE_EXTRA: Int = 400
        const val REQUEST_CODE_AREA: Int = 300
    }
}
