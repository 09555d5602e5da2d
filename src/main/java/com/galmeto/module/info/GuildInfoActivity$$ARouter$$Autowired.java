/*
 * Copies the "organize_id" and "from" string extras from a GuildInfoActivity's launch intent into
 * its organizeId and fromName fields, and logs an error for any field left null. When the intent
 * has no extras or lacks a key, the field keeps its current value. GuildInfoActivity runs this
 * through ARouter.inject at the start of initViews.
 */
package com.galmeto.module.info;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GuildInfoActivity$$ARouter$$Autowired implements ISyringe {
   private SerializationService serializationService;

   @Override
   public void inject(Object target) {
      this.serializationService = (SerializationService)ARouter.getInstance().navigation(SerializationService.class);
      GuildInfoActivity substitute = (GuildInfoActivity)target;
      substitute.organizeId = substitute.getIntent().getExtras() == null?substitute.organizeId:substitute.getIntent().getExtras().getString("organize_id", substitute.organizeId);
      if(null == substitute.organizeId) {
         Log.e("ARouter::", "The field \'organizeId\' is null, in class \'" + GuildInfoActivity.class.getName() + "!");
      }

      // fromName starts as "", and getString returns that default whether the key is missing or
      // maps to null, so this log fires only if the field was already null.
      substitute.fromName = substitute.getIntent().getExtras() == null?substitute.fromName:substitute.getIntent().getExtras().getString("from", substitute.fromName);
      if(null == substitute.fromName) {
         Log.e("ARouter::", "The field \'fromNameStr\' is null, in class \'" + GuildInfoActivity.class.getName() + "!");
      }

   }
}
