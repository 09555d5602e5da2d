/*
 * Fills UserInfoActivity.targetUid from the "targetUid" string extra of the launching Intent when
 * ARouter injects the activity, and logs an error if the field ends up null.
 */
package com.galmeto.moudule.user.userhome

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserInfoActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as UserInfoActivity?
        substitute!!.targetUid = if (substitute!!.getIntent().getExtras() == null) substitute!!.targetUid else substitute!!.getIntent().getExtras()!!.getString("targetUid", substitute!!.targetUid)
        if (null == substitute!!.targetUid) {
            Log.e("ARouter::", "The field 'targetUid' is null, in class '" + UserInfoActivity::class.java!!.getName() + "!")
        }
    }
}
