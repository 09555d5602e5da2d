/*
 * Copies the "from" intent extra into ApplyGuildListActivity.fromNameStr when ARouter injects that
 * activity. With no extras, or no "from" key, the field keeps its current value, which is also the
 * default passed to getString. Because the activity starts the field at "", the null log fires
 * only if the field was already null.
 */
package com.galmeto.module.entrance;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ApplyGuildListActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ApplyGuildListActivity substitute = (ApplyGuildListActivity)target;
        substitute.fromNameStr = substitute.getIntent().getExtras() == null ? substitute.fromNameStr : substitute.getIntent().getExtras().getString("from", substitute.fromNameStr);
        if (null == substitute.fromNameStr) {
            Log.e("ARouter::", "The field 'fromNameStr' is null, in class '" + ApplyGuildListActivity.class.getName() + "!");
        }
    }
}
