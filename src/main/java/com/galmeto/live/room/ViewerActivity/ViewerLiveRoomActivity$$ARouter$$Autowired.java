/*
 * Copies ViewerLiveRoomActivity's intent extras into its fields when ARouter injection runs:
 * liveModel as a Parcelable, entenModel and the "ROOM_LIST" list as Serializable, and fromType as
 * a String. A missing liveModel or roomList is only logged, so the activity still continues with a
 * null field.
 */
package com.galmeto.live.room.ViewerActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;

public class ViewerLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ViewerLiveRoomActivity substitute = (ViewerLiveRoomActivity)target;
        // Casting an absent extra yields null, which is why the null check below can only log.
        substitute.liveModel = (LiveModel) substitute.getIntent().getParcelableExtra("liveModel");
        if (null == substitute.liveModel) {
            Log.e("ARouter::", "The field 'liveModel' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
        }
        substitute.entenModel = (EntenModel) substitute.getIntent().getSerializableExtra("entenModel");
        // With no extras bundle, or no "fromType" key, the field keeps its declared default.
        substitute.fromType = substitute.getIntent().getExtras() == null ? substitute.fromType : substitute.getIntent().getExtras().getString("fromType", substitute.fromType);
        substitute.roomList = (ArrayList<LiveModel>) substitute.getIntent().getSerializableExtra("ROOM_LIST");
        if (null == substitute.roomList) {
            Log.e("ARouter::", "The field 'roomList' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
        }
    }
}
