/*
 * Resets the password with an SMS code sent to a phone number in a chosen area code. Tapping
 * tvStrCode asks the view model to send the code, and when showTimeCountLiveData emits, a
 * 60-second TimeCountUtil countdown starts. While it runs, the countdown replaces the send label
 * and blocks repeat clicks. Submitting sends the phone number, new password, code and area code,
 * and finishLiveData closes the screen. The area code is replaced by a picker opened for result.
 */
package com.galmeto.moudule.user.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_modify_pwd_by_phone.*

@Route(path = "/userCenter/modifyPwdByPhone")
class ModifyPwdByPhoneActivity : BaseActivity<ModifyPwdViewModel>() {

    // Sent with both the SMS request and the submit until the picker returns another value.
    private var areaCode = "886"
    private lateinit var timeCountUtil: TimeCountUtil

    override fun requestLayoutId(): Int {
        return R.layout.activity_modify_pwd_by_phone
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        title = getString(R.string.str_modify_pwd)
        // The countdown is 60000 ms; onTick shows whole seconds left, so 59500 ms displays "59".
        // It is registered as a lifecycle observer of this activity.
        timeCountUtil = TimeCountUtil(60000L)
        lifecycle.addObserver(timeCountUtil)
        // Enabled by refreshButtonState once a phone number is typed.
        tvStrCode.isEnabled = false
        btnOk.isEnabled = false
        etPhoneNumber.addTextChangedListener(textWatcher)
        etCode.addTextChangedListener(textWatcher)
        etPassWord.addTextChangedListener(textWatcher)
        tvStrCode.setOnClickListener {
            val phoneNumber = etPhoneNumber.text.toString()
            viewModel.sendSmsCode(phoneNumber, areaCode)
        }

        btnOk.setOnClickListener {
            val phoneNumber = this@ModifyPwdByPhoneActivity.etPhoneNumber.text.toString()
            val code = etCode.text.toString()
            val newPassword = etPassWord.text.toString()
            viewModel.submitLostPassword(phoneNumber, newPassword, code, areaCode)
        }
        text_modify_pwd_by_former.setOnClickListener {
            PRouter.navigate(this@ModifyPwdByPhoneActivity, "/userCenter/modifyPwd")
        }
        tv_choose_areacode.setOnClickListener {
            PRouter.openForResult(this, "/areacode/chooseareacode", requestAreaCode)
        }
        // During the countdown the button stays enabled but is not clickable, so it shows the
        // number without allowing a resend. onFinish restores the label, recomputes the enabled
        // state from the phone field and makes it clickable again.
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                this@ModifyPwdByPhoneActivity.tvStrCode.text = getString(R.string.str_send_code)
                refreshButtonState()
                this@ModifyPwdByPhoneActivity.tvStrCode.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                this@ModifyPwdByPhoneActivity.tvStrCode.text = (millisUntilFinished / 1000).toString()
                tvStrCode.isEnabled = true
                this@ModifyPwdByPhoneActivity.tvStrCode.isClickable = false
            }
        })
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            refreshButtonState()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private fun refreshButtonState() {
        val etPhoneNumberNotEmpty = etPhoneNumber.text.isNotEmpty()
        val codeNotEmpty = !TextUtils.isEmpty(etCode.text.toString())
        val passwordNotEmpty = !TextUtils.isEmpty(etPassWord.text.toString())
        // While the timer runs, the button stays enabled even if the phone field is cleared, so
        // the countdown is not greyed out.
        if (timeCountUtil.isCountDownTimering) {
            tvStrCode.isEnabled = true
        } else {
            tvStrCode.isEnabled = etPhoneNumberNotEmpty
        }
        // Only emptiness is checked here; unlike the other password screen, no length rule
        // applies.
        btnOk.isEnabled = etPhoneNumberNotEmpty
                && codeNotEmpty
                && passwordNotEmpty
    }

    override fun observeLiveData() {
        viewModel.run {
            // The countdown starts only when the view model emits, not directly on the click.
            showTimeCountLiveData.observe(this@ModifyPwdByPhoneActivity, {
                timeCountUtil.start()
            })
            // Finishes on any emitted value, with no success check.
            finishLiveData.observe(this@ModifyPwdByPhoneActivity, {
                finish()
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply carrying data and matching requestAreaCode updates the area code
        // and its "+"-prefixed label.
        if (requestCode == requestAreaCode && resultCode == Activity.RESULT_OK && data != null) {
            areaCode = data.getStringExtra("areacode").toString()
            tv_choose_areacode.text = "+$areaCode"
        }
    }

    companion object {
        /**
         * Passed to openForResult and matched in onActivityResult to identify the picker's reply.
         */
        const val requestAreaCode = 300
    }
}
