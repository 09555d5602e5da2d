/*
 * Fills ReportActivity's uid from the intent extras' "uid" string when injected. It keeps the
 * current value when there are no extras or no such key, and logs an error when uid is still null.
 */
package com.quararen.peiliao.report

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ReportActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a ReportActivity throws ClassCastException here.
        val substitute = target as ReportActivity
        substitute.uid = if (substitute.intent.extras == null) substitute.uid else substitute.intent.extras!!.getString("uid", substitute.uid)
        if (null == substitute.uid) {
            Log.e("ARouter::", "The field 'uid' is null, in class '" + ReportActivity::class.java.name + "!")
        }
    }
}
