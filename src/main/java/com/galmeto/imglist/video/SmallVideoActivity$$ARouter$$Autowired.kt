/*
 * Copies intent extras into a SmallVideoActivity's autowired fields when inject is called with
 * that activity. It reads the serializable list under "video_lists", the int "position" and the
 * string "lastIdTop". Position and lastIdTop keep their current values when their extras are
 * absent, and a missing list is logged as an error instead of assigned.
 */
package com.galmeto.imglist.video

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.TopSelectBean

// ARouter looks this class up by the target class name plus "$$ARouter$$Autowired"
open class `SmallVideoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast expects the caller to pass a SmallVideoActivity; any other object throws
        // ClassCastException here.
        val target = `object` as SmallVideoActivity
        var substitute: ArrayList<TopSelectBean>? =
            target.intent.getSerializableExtra("video_lists") as ArrayList<TopSelectBean>?
        if (null != substitute) {
            target.videoList = substitute
        } else {
            Log.e(
                "ARouter::",
                "The field 'videoList' is null, in class '" + SmallVideoActivity::class.java.name + "!"
            )
        }
        // getIntExtra falls back to the field's current value, so with no extra the position stays
        // at its default of 0.
        target.position = target.intent.getIntExtra("position", target.position)
        // The extras bundle is checked for null first because getString is called on it directly;
        // with no extras the field keeps its default "0".
        target.lastIdTop = if (null == target.intent.extras) {
            target.lastIdTop
        } else {
            target.intent.extras!!.getString("lastIdTop", target.lastIdTop)
        }
    }
}
