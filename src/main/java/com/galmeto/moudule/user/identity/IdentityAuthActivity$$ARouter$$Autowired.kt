/*
 * Sets IdentityAuthActivity.authStatus from the string extra "authStatus". It falls back to the
 * field's current value when the intent has no extras or lacks the key, and a non-string value
 * under that key is not read.
 */
package com.galmeto.moudule.user.identity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IdentityAuthActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IdentityAuthActivity
        substitute.authStatus = if (substitute.intent.extras == null) substitute.authStatus else substitute.intent.extras!!.getString("authStatus", substitute.authStatus)
    }
}
