/*
 * Fills WebActivity's mWebTransportModel from the intent's "web_url_model" serializable extra when
 * ARouter injection runs. A missing extra only logs an error and leaves the field null.
 */
package com.galmeto.module.web;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.WebTransportModel;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    // The cast throws ClassCastException if the extra holds a different Serializable type.
    substitute.mWebTransportModel = (WebTransportModel) substitute.getIntent().getSerializableExtra("web_url_model");
    if (null == substitute.mWebTransportModel) {
      Log.e("ARouter::", "The field 'mWebTransportModel' is null, in class '" + WebActivity.class.getName() + "!");
    }
  }
}
