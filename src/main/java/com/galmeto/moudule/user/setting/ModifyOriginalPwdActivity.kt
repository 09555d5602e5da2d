/*
 * Lets the user change their password, asking for the current one only when the account already
 * has one. setViewData wires the fields and asks the view model whether a password is set. The
 * isSetLiveData reply sets needCurrentPwd, which both shows or hides the current-password row and
 * decides whether refreshButtonState requires that field. When the current field loses focus, the
 * view model checks it and the result comes back through checkLiveData. Confirming the dialog
 * calls resetPassword2, and a true finishLiveData then logs the user out and routes to login.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.idialog.BaseDialogFragment
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_modify_orignal_pwd.*

@Route(path = "/userCenter/modifyPwd")
class ModifyOriginalPwdActivity : BaseActivity<ModifyPwdViewModel>() {

    // Starts false, so until isSetLiveData replies, refreshButtonState treats the current-password
    // field as already filled.
    private var needCurrentPwd = false

    override fun requestLayoutId(): Int {
        return R.layout.activity_modify_orignal_pwd
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        title = getString(R.string.str_modify_pwd)
        // Stays disabled until refreshButtonState finds every required field valid; the shared
        // watcher re-runs that check after each edit of any of the three fields.
        btnOk.isEnabled = false
        etCurrentPwd.addTextChangedListener(textWatcher)
        etNewPassword.addTextChangedListener(textWatcher)
        etConfirmPassword.addTextChangedListener(textWatcher)

        // The reply arrives asynchronously through isSetLiveData, so the current-password row's
        // visibility is only settled after it comes back.
        viewModel.checkIsSetPassword()

        etCurrentPwd.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onCurrentPwdFocusChanged(v, hasFocus)
        }
        etNewPassword.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onNewPwdFocusChanged(v, hasFocus)
        }
        btnOk.doubleCheckClick {
            val password = this@ModifyOriginalPwdActivity.etCurrentPwd.text.toString()
            val newPwd = this@ModifyOriginalPwdActivity.etNewPassword.text.toString()
            val confirmPwd = this@ModifyOriginalPwdActivity.etConfirmPassword.text.toString()

            // The match is checked only at click time; for example, "abcdefgh" against "abcdefgi"
            // shows tvConfirmStatus and returns before any dialog opens.
            if (newPwd == confirmPwd) {
                this@ModifyOriginalPwdActivity.tvConfirmStatus.visibility = View.GONE
            } else {
                this@ModifyOriginalPwdActivity.tvConfirmStatus.visibility = View.VISIBLE
                return@doubleCheckClick
            }

            // password and confirmPwd were captured before the dialog opened, so edits made while
            // it is showing do not change what gets sent.
            CommonTipDialog.TipBuild()
                .setTittle(AppCache.getApp().resources.getString(R.string.str_modify_pwd))
                .setContent(AppCache.getApp().resources.getString(R.string.sure_change_password))
                .build().show(supportFragmentManager)
                .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, obj: Any) {
                        // confirmPwd is passed as the new password; it equals newPwd here because
                        // mismatches returned earlier.
                        this@ModifyOriginalPwdActivity.viewModel.resetPassword2(password, confirmPwd)
                    }

                    override fun onDialogNegativeClick(dialog: DialogFragment, obj: Any) {
                        dialog.dismiss()
                    }

                    override fun onDismiss(dialog: DialogFragment, obj: Any) {}
                })
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            refreshButtonState()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private fun refreshButtonState() {
        // With needCurrentPwd false, the hidden field counts as filled, so two 8-character new and
        // confirm values are enough to enable the button.
        val etCurrentPwdNotEmpty = if (needCurrentPwd) etCurrentPwd.text.isNotEmpty() else true
        val etNewPasswordNotEmpty = etNewPassword.text.isNotEmpty()
        val etConfirmPasswordNotEmpty = etConfirmPassword.text.isNotEmpty()
        // New and confirmed passwords need at least 8 characters
        btnOk.isEnabled = (etCurrentPwdNotEmpty
                && etNewPasswordNotEmpty
                && etConfirmPasswordNotEmpty
                && etConfirmPassword.text.length > 7
                && etNewPassword.text.length > 7)
    }

    override fun observeLiveData() {
        // Acts only on true; it logs out through EnvironmentConfig, finishes the tracked
        // activities through ActivityManager, opens login and finishes this screen. A false value
        // leaves the screen as it is.
        viewModel.finishLiveData.observe(this, { success ->
            if (success) {
                EnvironmentConfig.onLogout()
                ActivityManager.getInstance().finishAll()
                PRouter.navigate(this, "/login/login")
                finish()
            }
        })
        // Answers checkPassword2: CODE_OK hides tvStatus and shows the correct icon; any other
        // code shows the returned message and the error icon.
        viewModel.checkLiveData.observe(this, { out ->
            if (out.code == CODE_OK) {
                tvStatus.visibility = View.GONE
                ivCurrentStatus.setImageResource(R.drawable.icon_correct)
            } else {
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = out.message
                ivCurrentStatus.setImageResource(R.drawable.icon_error)
            }
        })
        // The current password is only asked for when one has already been set
        viewModel.isSetLiveData.observe(this, { isSetPassword ->
            needCurrentPwd = isSetPassword
            if (isSetPassword) {
                this@ModifyOriginalPwdActivity.tv.visibility = View.VISIBLE
                etCurrentPwd.visibility = View.VISIBLE
            } else {
                this@ModifyOriginalPwdActivity.tv.visibility = View.GONE
                etCurrentPwd.visibility = View.GONE
            }
        })
    }

    // The server check runs only when focus leaves a non-empty field. Icon visibility is updated
    // on every focus change and hidden when the field is empty, so clearing the field removes a
    // stale icon.
    private fun onCurrentPwdFocusChanged(v: View, hasFocus: Boolean) {
        val password = etCurrentPwd.text.toString()
        if (!hasFocus) {
            if (!TextUtils.isEmpty(password)) {
                viewModel.checkPassword2(password)
            }
        }
        if (TextUtils.isEmpty(password)) {
            ivCurrentStatus.visibility = View.GONE
        } else {
            ivCurrentStatus.visibility = View.VISIBLE
        }
    }

    // Only evaluated on focus loss; 8 or more characters hide tvNewStatus, while 7, for example,
    // show it.
    private fun onNewPwdFocusChanged(v: View, hasFocus: Boolean) {
        val password = etNewPassword.text.toString()
        if (!hasFocus) {
            if (!TextUtils.isEmpty(password) && password.length > 7) {
                tvNewStatus.visibility = View.GONE
            } else {
                tvNewStatus.visibility = View.VISIBLE
            }
        }
    }
}
