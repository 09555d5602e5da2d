/*
 * Copies the "guildLevel" string extra from the launching intent into the GuildManagerListActivity
 * target through ARouter's ISyringe hook. It logs an error when the field ends up null.
 */
package com.galmeto.module.manage;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GuildManagerListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GuildManagerListActivity substitute = (GuildManagerListActivity)target;
    // With no extras, or no such key, the field keeps its current value (the activity's default is
    // "").
    substitute.guildLevel = substitute.getIntent().getExtras() == null ? substitute.guildLevel : substitute.getIntent().getExtras().getString("guildLevel", substitute.guildLevel);
    if (null == substitute.guildLevel) {
      Log.e("ARouter::", "The field 'guildLevel' is null, in class '" + GuildManagerListActivity.class.getName() + "!");
    }
  }
}
