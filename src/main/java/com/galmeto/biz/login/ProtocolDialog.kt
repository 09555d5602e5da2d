/*
 * Shows a centered, non-cancelable dialog with the login protocol text. Two fixed character ranges
 * of that text are styled links that record a statistic and route to the user-agreement or privacy
 * page. Cancel and Confirm each record a statistic, dismiss the dialog and notify
 * mDefaultListener. Cancel notifies before dismissing, while Confirm dismisses first.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.utils.StatisticUtil

class ProtocolDialog : BaseDialogFragment() {
  override fun getViewLayoutId(): Int = R.layout.dialog_protocol_login

  init {
    // Not cancelable, so the user must close the dialog with one of the two buttons.
    applyCancelable(false)
    applyGravityStyle(GravityEnum.Center)
  }

  override fun createViewModelAndObserveLiveData() = Unit

  override fun init() {
    // 1. 先设置完整的文本内容
    val fullText = getString(R.string.protocol_content)
    val spannableString = SpannableString(fullText)
    //服务协议
    spannableString.setSpan(object : ClickableSpan() {
      override fun onClick(widget: View) {
        LogUtil.debug("onClickonClick11")
        activity?.let { StatisticUtil.staticBehavior(it,11) }
        PRouter.openUrl(activity,"/login/UserAgreement")
      }
      // Draws the link in a fixed color with no underline.
      override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#7E48F4")
        ds.isUnderlineText = false
      }
    }, 34, 40, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    //隐私政策
    spannableString.setSpan(object : ClickableSpan() {
      override fun onClick(widget: View) {
        LogUtil.debug("onClickonClick22")
        activity?.let { StatisticUtil.staticBehavior(it,12) }
        PRouter.openUrl(activity,"/login/USER_PRIVATE")
      }
      override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#7E48F4")
        ds.isUnderlineText = false
      }
    }, 41, 47, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    requireView().findViewById<TextView>(R.id.tvContent).text = spannableString
    // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent highlight
    // hides the pressed-link background.
    requireView().findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
    requireView().findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT

    requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener { onNegativeClick(it) }
    requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener { onPositiveClick(it) }
  }

  private fun onNegativeClick(v: View) {
    activity?.let { StatisticUtil.staticBehavior(it,13) }
    mDefaultListener?.onDialogNegativeClick(this,Any())
    dismiss()
  }

  private fun onPositiveClick(v: View) {
    activity?.let { StatisticUtil.staticBehavior(it,14) }
    // Dismisses before calling the listener, the reverse of the cancel order.
    dismiss()
    mDefaultListener?.onDialogPositiveClick(this,Any())
  }
  companion object {
    fun create() = ProtocolDialog()
  }
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
