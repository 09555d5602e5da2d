/*
 * Opens at route "/login/UserAgreement", the target of ProtocolDialog's agreement link. It shows a
 * bundled HTML asset in a WebView without a toolbar, and the back icon behaves like the system
 * back button.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.SimpleBaseActivity

@Route(path = "/login/UserAgreement")
class UserAgreementActivity : SimpleBaseActivity() {
  override fun isToolBarEnable() = false
  override fun requestLayoutId(): Int = R.layout.activity_user_agreement

  override fun setViewData(savedInstanceState: Bundle?) {

    findViewById<ImageView>(R.id.iv_user_agreement_back).setOnClickListener { onBackClick(it) }
    (findViewById<WebView>(R.id.web_content) as WebView).loadUrl("file:////android_asset/lanprotocol_sc.html")
  }

  private fun onBackClick(v: View) {
   onBackPressed()
  }
}
