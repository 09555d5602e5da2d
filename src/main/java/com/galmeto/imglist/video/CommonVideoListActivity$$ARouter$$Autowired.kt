/*
 * Copies the launch extras of a CommonVideoListActivity into its fields. The serializable
 * "video_lists" list replaces videoList only when it is present; when it is absent, an error is
 * logged and the old list stays.
 */
package com.galmeto.imglist.video

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.PlayAble

class `CommonVideoListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommonVideoListActivity
        val videoList = substitute.intent.getSerializableExtra("video_lists") as ArrayList<PlayAble>?
        if (null != videoList) {
            substitute.videoList = videoList
        } else {
            Log.e("ARouter::", "The field 'videoList' is null, in class '" + CommonVideoListActivity::class.java.name + "!")
        }
        // getIntExtra returns the default passed in when there is no "position" extra, so position
        // then keeps its existing value.
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }
}
