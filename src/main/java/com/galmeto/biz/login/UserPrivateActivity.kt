/*
 * Shows the privacy policy screen with no toolbar: the back icon leaves the screen and a web view
 * loads an HTML page bundled in the app's assets.
 */
package com.galmeto.biz.login

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.SimpleBaseActivity
import kotlinx.android.synthetic.main.activity_user_private.*
import java.util.Locale

@Route(path = "/login/USER_PRIVATE")
class UserPrivateActivity : SimpleBaseActivity() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_user_private
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        iv_user_agreement_back.setOnClickListener { onBackPressed() }
        Locale.getDefault()
        web_content.loadUrl("file:////android_asset/Privacy_sc.html")
    }
}
