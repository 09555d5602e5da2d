/*
 * Copies the launch extras of a PhotoListActivity into its fields. The serializable "img_lists"
 * list goes into imgs only when it is present; otherwise an error is logged and imgs keeps its
 * value. "position" is read with the field's current value as the default, so a missing extra
 * keeps whatever the activity already set.
 */
package com.galmeto.imglist.img

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.ImgWatchWrap

class `PhotoListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PhotoListActivity
        val imgs = substitute.intent.getSerializableExtra("img_lists") as ArrayList<ImgWatchWrap>?
        if (null != imgs) {
            substitute.imgs = imgs
        } else {
            Log.e("ARouter::", "The field 'imgs' is null, in class '" + PhotoListActivity::class.java.name + "!")
        }
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }
}
