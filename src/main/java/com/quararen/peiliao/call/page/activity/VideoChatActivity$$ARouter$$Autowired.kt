/*
 * When ARouter injects a VideoChatActivity, this copies the "peerId" and "isActiveCall" intent
 * extras into its fields, keeping each field's current value when its extra is absent.
 */
package com.quararen.peiliao.call.page.activity

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VideoChatActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VideoChatActivity
        // With no extras bundle, or no "peerId" key in it, peerId keeps its prior value.
        substitute.peerId = if (substitute.intent.extras == null) substitute.peerId else substitute.intent.extras!!.getString("peerId", substitute.peerId)
        // A null peerId is only logged; injection still goes on to isActiveCall.
        if (null == substitute.peerId) {
            Log.e("ARouter::", "The field 'peerId' is null, in class '" + VideoChatActivity::class.java.name + "!")
        }
        substitute.isActiveCall = substitute.intent.getBooleanExtra("isActiveCall", substitute.isActiveCall)
    }
}
