/*
 * Lets the user bind a phone number by SMS code. It shows either a bind form or the already-bound
 * number, depending on the cached user's cellphone. Every edit to the phone or code field runs
 * updateSubmitState, which decides whether the send-code view and the submit button are enabled.
 * Sending a code and binding go through PhoneBindViewModel; its showTimeCountLiveData starts a
 * 60-second TimeCountUtil, whose listener rewrites the send-code view each tick. The area code
 * chosen on a routed screen comes back through onActivityResult and is sent with both requests.
 * setViewData must create timeCountUtil before any text edit, because updateSubmitState reads it.
 */
package com.galmeto.moudule.user.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.ext.phoneFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/bindPhone")
class PhoneBindActivity : BaseActivity<PhoneBindViewModel>() {

    /**
     * Sent as a string with every code request; setViewData sets it to defaultSmsType in both
     * layout branches.
     */
    var smsType = 0    //短信验证码类型

    val defaultSmsType = 4
    val codeLength = 6  //验证码长度

    private lateinit var timeCountUtil: TimeCountUtil

    /**
     * Shown with a "+" prefix once the user picks a code; it is replaced only by a successful
     * area-code result.
     */
    private var areaCode = "886"

    /**
     * Shared by both input fields, so editing either one re-evaluates the button states.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            updateSubmitState()
        }
    }

    /**
     * Any non-empty phone counts as valid. While the countdown runs, the send-code view stays
     * enabled but cannot be clicked, so the seconds stay readable without allowing a resend.
     * Submit needs both fields non-empty: for example, phone "0912" with an empty code enables
     * sending but not submitting.
     */
    private fun updateSubmitState() {
        val phone = findViewById<EditText>(R.id.etPhone).text
        val isValidPhone = phone.length != 0 //重新定义号码格式 需要修改这里
        if (timeCountUtil.isCountDownTimering) {
            findViewById<TextView>(R.id.tvCode).isEnabled = true
            findViewById<TextView>(R.id.tvCode).isClickable = false
        } else {
            findViewById<TextView>(R.id.tvCode).isEnabled = isValidPhone
        }

        val isValidCode = !TextUtils.isEmpty(findViewById<EditText>(R.id.etCode).text.toString())
        findViewById<Button>(R.id.btnOk).isEnabled =
            isValidPhone && isValidCode

    }


    /**
     * Fires after the view model reports a sent code, starting the 60000 ms countdown.
     */
    private fun onStartTimerRequested(it: Unit) {
        timeCountUtil.start()
    }

    private fun onBooleanObserved(it: Boolean?) {
        //绑定结果只做非空校验，不做其他处理
        if (it!!) {
        }
    }


    /**
     * Sends the typed phone, smsType as text (for example "4") and the current area code.
     */
    private fun onSendCodeClick(it: View) {
        viewModel.sendSms2(
            findViewById<EditText>(R.id.etPhone).text.toString(),
            smsType.toString(),
            areaCode
        )
    }

    private fun onBindClick(it: View) {
        viewModel.bindPhone(
            findViewById<EditText>(R.id.etPhone).text.toString(),
            findViewById<EditText>(R.id.etCode).text.toString(),
            areaCode
        )
    }

    /**
     * Replaces the bound-number panel with the bind form, so a new number can be typed.
     */
    private fun onUnbindClick(it: View) {
        findViewById<LinearLayout>(R.id.layoutBind).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.IsBind).visibility = View.GONE
    }

    private fun onAreaCodeClick(it: View) {
        // The chosen value comes back in onActivityResult under REQUEST_CHOOSE_AREA_CODE.
        PRouter.openForResult(this, "/areacode/chooseareacode", REQUEST_CHOOSE_AREA_CODE)
    }

    override fun observeLiveData() {
        // Both observers use this activity as the lifecycle owner, so they stop receiving values
        // once it is destroyed.
        viewModel.showTimeCountLiveData.observe(this, ::onStartTimerRequested)
        viewModel.bindPhoneLivedata.observe(this, ::onBooleanObserved)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, other request codes and results without data are ignored.
        if (requestCode == REQUEST_CHOOSE_AREA_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // If the extra is absent, getStringExtra returns null and toString turns it into the
            // text "null".
            areaCode = data.getStringExtra("areacode").toString()
            findViewById<TextView>(R.id.tv_choose_areacode).text = "+${areaCode}"
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_phone_bind
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.str_bind_phone))
        // The duration is in milliseconds; onTick shows whole seconds, so 59500 ms left displays
        // "59". The timer is then registered with the activity lifecycle.
        timeCountUtil = TimeCountUtil(60000)
        lifecycle.addObserver(timeCountUtil)

        //未绑定手机号时显示绑定表单，否则显示已绑定的号码
        val smsp = UserInfoManager.getUserInfo()?.cellphone
        // A null or empty cached cellphone means no number is bound yet, so the form is shown.
        if (TextUtils.isEmpty(smsp)) {
            smsType = defaultSmsType
            findViewById<LinearLayout>(R.id.layoutBind).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.IsBind).visibility = View.GONE
            findViewById<Button>(R.id.btnOk).setText(R.string.str_binding)
        } else {
            smsType = defaultSmsType
            // isEmpty was false here, so smsp is non-null and non-empty.
            findViewById<TextView>(R.id.strPhone).text = smsp!!.phoneFormat()

            findViewById<LinearLayout>(R.id.layoutBind).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.IsBind).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnOk).setText(R.string.str_unbinded)
        }

        // Both controls start disabled until the text watcher finds valid input.
        findViewById<TextView>(R.id.tvCode).isEnabled = false
        findViewById<Button>(R.id.btnOk).isEnabled = false

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(textWatcher)
        findViewById<TextView>(R.id.tvCode).setOnClickListener(::onSendCodeClick)
        findViewById<Button>(R.id.btnOk).setOnClickListener(::onBindClick)
        findViewById<Button>(R.id.btnUnBind).setOnClickListener(::onUnbindClick)
        findViewById<TextView>(R.id.tv_choose_areacode).setOnClickListener(::onAreaCodeClick)

        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            // Restores the send-code label and recomputes the enabled state from the current
            // input, then allows clicks again.
            override fun onFinish() {
                findViewById<TextView>(R.id.tvCode).text = getString(R.string.str_send_code)
                updateSubmitState()
                findViewById<TextView>(R.id.tvCode).isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvCode).text =
                    (millisUntilFinished / 1000).toString()
                findViewById<TextView>(R.id.tvCode).isEnabled = true
                findViewById<TextView>(R.id.tvCode).isClickable = false
            }
        })
    }

    companion object {
        /**
         * Request code that marks results coming from the area-code screen.
         */
        const val REQUEST_CHOOSE_AREA_CODE = 300
    }
}
