/*
 * Fills the roomId field of a LiverLiveRoomActivity from its launching Intent when ARouter injects
 * the activity, and logs an error when the field is still null.
 */
package com.galmeto.live.room.LiverActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiverLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiverLiveRoomActivity substitute = (LiverLiveRoomActivity)target;
    // With no extras, or no roomId key in them, the field keeps whatever value it already held.
    substitute.roomId = substitute.getIntent().getExtras() == null ? substitute.roomId : substitute.getIntent().getExtras().getString("roomId", substitute.roomId);
    if (null == substitute.roomId) {
      Log.e("ARouter::", "The field 'roomId' is null, in class '" + LiverLiveRoomActivity.class.getName() + "!");
    }
  }
}
