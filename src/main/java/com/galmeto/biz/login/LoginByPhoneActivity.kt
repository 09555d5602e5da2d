/*
 * Runs a phone-number-and-password login screen. Both text fields share one watcher, and it
 * enables the login button only while both inputs are long enough. Tapping login disables the
 * button and passes the two raw field values to the view model. The view model reports back
 * through the listener set in observeLiveData. onStart shows a loading dialog. Success hands the
 * LoginModel to EnvironmentConfig, opens the main route and closes this screen. An error shows a
 * toast and enables the button again.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.StatisticUtil
import com.galmeto.base.utils.Utility

import kotlinx.android.synthetic.main.login_phone_activity.*

@Route(path = "/login/loginbyphone")
class LoginByPhoneActivity : BaseActivity<LoginViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.login_phone_activity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.string_number_login))
        // Any edit in either field runs updateLoginButtonState again, so the button always follows
        // the current contents of both fields.
        etUserId.addTextChangedListener(textWatcher)
        etPassWord.addTextChangedListener(textWatcher)

        btn_login.setOnClickListener {
            StatisticUtil.staticBehavior(
                    this@LoginByPhoneActivity,
                    8
            )
            // Disabling the button before the request blocks a second tap from sending a duplicate
            // login while one is running; onError2 enables it again, and on success the activity
            // finishes.
            btn_login.isEnabled = false
            val userid = etUserId.text.toString()
            val password = etPassWord.text.toString()
            viewModel.loginByPassword(userid, password)
        }
        btn_forgetPwd.setOnClickListener {
            PRouter.open(this@LoginByPhoneActivity, "/userCenter/modifyPwdByPhone")
        }
        tv_go_login_verification.setOnClickListener {
            StatisticUtil.staticBehavior(
                    this@LoginByPhoneActivity,
                    4
            )
            PRouter.open(
                    this@LoginByPhoneActivity,
                    "/login/loginbyverification"
            )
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
            updateLoginButtonState()
        }
    }

    private fun updateLoginButtonState() {
        val userid = etUserId.text.toString()
        val password = etPassWord.text.toString()
        // The user id needs at least 2 characters and the password at least 8. For example, "ab"
        // with "1234567" keeps the button disabled, and typing one more password character enables
        // it.
        val btnClickable =
                userid.length > 1 && password.length > 7
        btn_login.isEnabled = btnClickable
    }


    override fun observeLiveData() {

        viewModel.setActivityHandler(this)
        // This is a single property assignment, so it replaces any listener set earlier on this
        // view model.
        viewModel.listener = object : LoginViewModel.LoginResultListener {
            override fun onSuccess(loginData: LoginModel) {
                hideLoadDialog()
                EnvironmentConfig.onLogin(loginData)
                PRouter.open(
                    this@LoginByPhoneActivity,
                    "/main/main"
                )
                // Finishing after opening the main route removes the login screen from the back
                // stack, so Back does not return here.
                finish()
            }

            override fun onError2(e: Throwable) {
                hideLoadDialog()
                // The login_fail string is used as a format pattern, and the exception message
                // passed through Utility.getErrMsg fills its placeholder.
                ToastUtil.show(
                        this@LoginByPhoneActivity,
                        String.format(
                                AppCache.getContext().getString(R.string.login_fail),
                                Utility.getErrMsg(e.message)
                        )
                )
                btn_login.isEnabled = true

            }

            override fun onStart() {
                showLoadDialog("")
            }

        }
    }
}
