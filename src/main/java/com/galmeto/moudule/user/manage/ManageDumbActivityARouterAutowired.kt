/*
 * Copies the "roomUid" string extra from the launching Intent into ManageDumbActivity. ARouter's
 * inject finds this class by the activity's class name plus the $$ARouter$$Autowired suffix.
 */
package com.galmeto.moudule.user.manage

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// 从 Intent 的 extras 中注入 roomUid
class `ManageDumbActivity$$ARouter$$Autowired` : ISyringe{
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ManageDumbActivity
        // If there are no extras, or the key is absent, the current field value is kept as the
        // default.
        substitute.roomUid = if (substitute.intent.extras == null) substitute.roomUid else
        substitute.intent.extras!!.getString("roomUid", substitute.roomUid)

        // A roomUid that is still null is only logged here, so the activity's later !! uses throw.
        if (substitute.roomUid == null) {
            Log.e("ARouter::", "The field 'roomUid' is null, in class '" + ManageDumbActivity::class.java.name + "!")
        }
    }
}
