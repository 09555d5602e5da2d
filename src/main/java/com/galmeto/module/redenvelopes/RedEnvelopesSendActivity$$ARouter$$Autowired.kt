/*
 * Fills RedEnvelopesSendActivity.envelopesConfig from the serializable "EnvelopesConfig" extra of
 * its intent and logs an error when none arrives.
 */
package com.galmeto.module.redenvelopes

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.service.redenvelopes.EnvelopesConfig

class `RedEnvelopesSendActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RedEnvelopesSendActivity
        // A missing extra sets the field to null instead of keeping its earlier value, and an
        // extra of another type fails the cast.
        substitute.envelopesConfig = substitute.intent.getSerializableExtra("EnvelopesConfig") as EnvelopesConfig?
        if (null == substitute.envelopesConfig) {
            Log.e("ARouter::", "The field 'envelopesConfig' is null, in class '" + RedEnvelopesSendActivity::class.java.name + "!")
        }
    }
}
