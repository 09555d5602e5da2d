/*
 * Sets ManageManagerActivity.roomUid from the "roomUid" string extra, keeping the current value
 * when the extra is absent.
 */
package com.galmeto.moudule.user.manage

import com.alibaba.android.arouter.facade.template.ISyringe

class `ManageManagerActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as ManageManagerActivity
        substitute.roomUid = substitute.intent.getStringExtra("roomUid") ?: substitute.roomUid
    }
}
