/*
 * Copies the "organize_id" and "guildLevel" string extras from a GuildManageActivity's launch
 * intent into its organizeId and guildLevel fields. Each field keeps its current value when the
 * intent has no extras or lacks the key, and a field left null is logged.
 */
package com.galmeto.module.manage;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GuildManageActivity$$ARouter$$Autowired implements ISyringe {
   private SerializationService serializationService;

   @Override
   public void inject(Object target) {
      this.serializationService = (SerializationService)ARouter.getInstance().navigation(SerializationService.class);
      GuildManageActivity substitute = (GuildManageActivity)target;
      // Both fields start as "", so these null logs fire only if a field was already null before
      // injection.
      substitute.organizeId = substitute.getIntent().getExtras() == null?substitute.organizeId:substitute.getIntent().getExtras().getString("organize_id", substitute.organizeId);
      if(null == substitute.organizeId) {
         Log.e("ARouter::", "The field \'organize_id\' is null, in class \'" + GuildManageActivity.class.getName() + "!");
      }

      substitute.guildLevel = substitute.getIntent().getExtras() == null?substitute.guildLevel:substitute.getIntent().getExtras().getString("guildLevel", substitute.guildLevel);
      if(null == substitute.guildLevel) {
         Log.e("ARouter::", "The field \'guildLevel\' is null, in class \'" + GuildManageActivity.class.getName() + "!");
      }

   }
}
