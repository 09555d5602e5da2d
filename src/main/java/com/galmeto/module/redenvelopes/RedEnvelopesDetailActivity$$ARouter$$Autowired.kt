/*
 * Copies the groupId and groupRedId string extras of the launching intent into a
 * RedEnvelopesDetailActivity. A field keeps its current value when the intent has no extras or
 * lacks that key, and an error is logged for each field still null afterwards.
 */
package com.galmeto.module.redenvelopes

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RedEnvelopesDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RedEnvelopesDetailActivity
        // getString with a default returns that default when the key is missing, so only a present
        // key replaces the field.
        substitute.groupId = if (substitute.intent.extras == null) substitute.groupId else substitute.intent.extras!!.getString("groupId", substitute.groupId)
        if (null == substitute.groupId) {
            Log.e("ARouter::", "The field 'groupId' is null, in class '" + RedEnvelopesDetailActivity::class.java.name + "!")
        }
        substitute.groupRedId = if (substitute.intent.extras == null) substitute.groupRedId else substitute.intent.extras!!.getString("groupRedId", substitute.groupRedId)
        if (null == substitute.groupRedId) {
            Log.e("ARouter::", "The field 'groupRedId' is null, in class '" + RedEnvelopesDetailActivity::class.java.name + "!")
        }
    }
}
