/*
 * Account-cancellation screen whose one button opens customer service with the info from
 * CustomServiceInfo. It uses no ViewModel data, so observeLiveData stays empty.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.utils.CustomServiceInfo
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/CancelAccountActivity")
class CancelAccountActivity : BaseActivity<SettingViewModel>() {
  override fun observeLiveData() {

  }

  override fun requestLayoutId(): Int = R.layout.activity_cancel_account

  override fun setViewData(savedInstanceState: Bundle?) {
    setTitle("註銷賬號")
    findViewById<Button>(R.id.btn_link_service)
      .setOnClickListener {
        // Uses the application context rather than this activity's own.
        CustomerserviceManager.getInstance()
          .openCustomerService(BaseApplication.instance.applicationContext, CustomServiceInfo.getInfo())
      }
  }
}
