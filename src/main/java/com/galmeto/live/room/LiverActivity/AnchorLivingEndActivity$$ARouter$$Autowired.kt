/*
 * Fills an AnchorLivingEndActivity from its launch intent: the parcelable "liveModel" and the
 * strings "watchCount" and "liveSpanTime". Each field is assigned first and checked afterwards. A
 * missing liveModel therefore sets that field to null, while the two strings fall back to their
 * current values, and a null result in any of the three is only logged.
 */
package com.galmeto.live.room.LiverActivity

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AnchorLivingEndActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AnchorLivingEndActivity
        substitute.liveModel = substitute.intent.getParcelableExtra("liveModel")
        if (null == substitute.liveModel) {
            Log.e("ARouter::", "The field 'liveModel' is null, in class '" + AnchorLivingEndActivity::class.java.name + "!")
        }
        // When the intent has no extras bundle, the field is left untouched. Otherwise getString
        // returns the current value only when the key is absent or maps to null.
        substitute.watchCount = if (substitute.intent.extras == null) substitute.watchCount else substitute.intent.extras!!.getString("watchCount", substitute.watchCount)
        if (null == substitute.watchCount) {
            Log.e("ARouter::", "The field 'watchCount' is null, in class '" + AnchorLivingEndActivity::class.java.name + "!")
        }
        substitute.liveSpanTime = if (substitute.intent.extras == null) substitute.liveSpanTime else substitute.intent.extras!!.getString("liveSpanTime", substitute.liveSpanTime)
        if (null == substitute.liveSpanTime) {
            Log.e("ARouter::", "The field 'liveSpanTime' is null, in class '" + AnchorLivingEndActivity::class.java.name + "!")
        }
    }
}
