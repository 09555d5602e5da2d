/*
 * Sets CircleActivity.targetUid from the int extra "targetUid". A missing extra leaves the current
 * value, since that value is passed as the default.
 */
package com.galmeto.moudule.user.circle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CircleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CircleActivity
        substitute.targetUid = substitute.intent.getIntExtra("targetUid", substitute.targetUid)
    }
}
