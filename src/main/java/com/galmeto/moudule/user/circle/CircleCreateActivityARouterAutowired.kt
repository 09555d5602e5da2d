/*
 * Copies the "media_pub_type" int intent extra into CircleCreateActivity.mediaPubType and keeps
 * the field's current value when the extra is missing.
 */
package com.galmeto.moudule.user.circle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CircleCreateActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CircleCreateActivity
        // The target must be a CircleCreateActivity, and any other type fails the cast.
        substitute.mediaPubType = substitute.intent.getIntExtra("media_pub_type", substitute.mediaPubType)
    }
}
