/*
 * Identity verification screen where the user enters a name, an ID card number and a phone number.
 * The submit button is enabled only while every field passes its check and the agreement box is
 * ticked; submitting passes the raw texts to the view model. Which panel is visible depends on the
 * auth status cached in UserInfoManager. It is read at setup and re-read whenever the view model's
 * identityAuthLiveData emits. A rule link opens an in-app web page through the router.
 */
package com.galmeto.moudule.user.identity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_identity_auth.*

/**
 * 身份认证页
 */
@Route(path = "/userCenter/identityAuth")
class IdentityAuthActivity : BaseActivity<IdentityAuthViewModel>() {

    // Filled by the ARouter injection in setViewData; with required = false a missing extra leaves
    // it as "".
    @Autowired(required = false)
    @JvmField
    var authStatus: String = ""

    override fun requestLayoutId(): Int = R.layout.activity_identity_auth

    override fun observeLiveData() {
        // Bound to this activity's lifecycle, so updates arrive only while the screen is active.
        viewModel.identityAuthLiveData
            .observe(this, Observer { s -> onAuthStatusChanged(s) })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before authStatus is read below, otherwise the routed value is still "".
        ARouter.getInstance().inject(this)
        if (authStatus == AuthType.OK.value) {
            clSubmitView.visibility = View.GONE
        }
        setTitle("实名认证")
        // Every branch of this method sets clSubmitView visibility, so the cached user info
        // decides what finally shows.
        updateAuthStatusView()
        etName.addTextChangedListener(textWatcher)
        etIdCard.addTextChangedListener(textWatcher)
        etPhone.addTextChangedListener(textWatcher)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            onAgreeCheckChanged(isChecked)
        }
        btnOk.setOnClickListener {
            onSubmitClick()
        }
        tvLiveCoverRure.setOnClickListener {
            onLiveCoverRuleClick()
        }
    }

    private fun updateAuthStatusView() {
        val authStatus = UserInfoManager.getUserInfo()?.authStatus
        when {
            // Compares against AuthType.type, while setViewData compares the routed value against
            // AuthType.value.
            authStatus == AuthType.OK.type -> {
                clSubmitView.visibility = View.GONE
                tvAuthStatus.text = this.getString(R.string.identity_type_ok)
                tvAuthStatus.visibility = View.VISIBLE
            }
            authStatus == AuthType.Auditing.type -> {
                clSubmitView.visibility = View.GONE
                tvAuthStatus.text = this.getString(R.string.identity_tzhoype_auditing)
                tvAuthStatus.visibility = View.VISIBLE
            }
            else ->{
                clSubmitView.visibility = View.VISIBLE
                tvAuthStatus.visibility = View.GONE
            }
        }

    }

    private fun updateSubmitButton() {
        val isChecked = checkBox.isChecked
        val isNameOk = etName.text.toString().isNotEmpty()
        // Requires at least 17 characters: an 18-character ID passes, a 15-character one does not;
        // no digit or checksum test.
        val isCardIsOk = etIdCard.text.toString().length > 16
        val isPhoneOk = VerificationUtils.machPhoneNum(etPhone.text.toString())
        // Not called during setup, so the button keeps its layout-defined enabled state until the
        // first edit or check change.
        btnOk.isEnabled = isChecked && isNameOk && isCardIsOk && isPhoneOk
    }

    /**
     * 更新当前认证状态
     */
    private fun onAuthStatusChanged(s: String?) {
        // The emitted value s is ignored; the status is re-read from UserInfoManager, which the
        // view model updates before posting.
        updateAuthStatusView()
    }


    // One watcher shared by all three fields; only afterTextChanged reacts, re-evaluating the
    // whole form.
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            onInputChanged()
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    private fun onInputChanged() {
        updateSubmitButton()
    }


    private fun onAgreeCheckChanged(isChecked: Boolean) {
        updateSubmitButton()
    }

    /**
     * 提交
     */
    private fun onSubmitClick() {
        val name = etName.text.toString()
        val idCard = etIdCard.text.toString()
        val phone = etPhone.text.toString()
        // Texts are sent untrimmed; the outcome comes back asynchronously through
        // identityAuthLiveData.
        viewModel.submitIdentityAuth(name, idCard, phone)
    }


    private fun onLiveCoverRuleClick() {
        val transportModel = WebTransportModel().apply {
            url = WebUrlConfig.LIVE_COVER_RULE
            title = "直播封面内容规范"
        }
        // The web route receives the model serialized under the key "web_url_model"; PRouter
        // performs the navigation from this activity.
        val postcard = ARouter.getInstance().build("/web/web")
        postcard.withSerializable("web_url_model", transportModel)
        PRouter.navigate(this, postcard)

    }

}
