/*
 * Fills VipNobleActivity's pageVipLevel and aUid from string extras and its type from an int
 * extra. Each field keeps its current value when its extra is missing.
 */
package com.galmeto.moudule.user.vip

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VipNobleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VipNobleActivity
        substitute.pageVipLevel = if (substitute.intent.extras == null) substitute.pageVipLevel else substitute.intent.extras!!.getString("pageVipLevel", substitute.pageVipLevel)
        substitute.aUid = if (substitute.intent.extras == null) substitute.aUid else substitute.intent.extras!!.getString("aUid", substitute.aUid)
        // A null type is treated as 0 for the default, so a missing "type" extra turns null into
        // 0.
        substitute.type = substitute.intent.getIntExtra("type", substitute.type ?: 0)
    }
}
