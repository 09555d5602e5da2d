/*
 * Fills CreateOrEditGuildActivity's fromNameStr and organizeId from the "from" and "organize_id"
 * intent extras when ARouter injects that activity. Each field keeps its current value when there
 * are no extras or its key is absent. Both fields start null in the activity, so the create launch
 * from the guild list, which passes only "from" = "create", leaves organizeId null and logs the
 * error for organize_id.
 */
package com.galmeto.module.entrance;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CreateOrEditGuildActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CreateOrEditGuildActivity substitute = (CreateOrEditGuildActivity)target;
        substitute.fromNameStr = substitute.getIntent().getExtras() == null ? substitute.fromNameStr : substitute.getIntent().getExtras().getString("from", substitute.fromNameStr);
        if (null == substitute.fromNameStr) {
            Log.e("ARouter::", "The field 'fromNameStr' is null, in class '" + CreateOrEditGuildActivity.class.getName() + "!");
        }
        substitute.organizeId = substitute.getIntent().getExtras() == null ? substitute.organizeId : substitute.getIntent().getExtras().getString("organize_id", substitute.organizeId);
        if (null == substitute.organizeId) {
            Log.e("ARouter::", "The field 'organize_id' is null, in class '" + CreateOrEditGuildActivity.class.getName() + "!");
        }
    }
}
