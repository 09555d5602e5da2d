/*
 * Hosts a CircleFragment for targetUid in the flContent container. It titles the screen as the
 * viewer's own circle or another user's circle, depending on whether targetUid equals the
 * logged-in user id.
 */
package com.galmeto.moudule.user.circle

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import kotlin.jvm.JvmField

@Route(path = "/userCenter/circle")
class CircleActivity:SimpleBaseActivity() {

    /**
     * Optional route extra, so it stays 0 when the caller omits it.
     */
    @Autowired(required = false)
    @JvmField var targetUid:Int = 0

    override fun requestLayoutId():Int = R.layout.activity_circle

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must run before newInstance, since the fragment is built with targetUid.
        ARouter.getInstance().inject(this)
        val fg = CircleFragment.newInstance(targetUid)
        // replace swaps out any fragment already in flContent and tags the new one "circle".
        supportFM.beginTransaction().replace(R.id.flContent,fg,"circle").commit()
        if(targetUid == UserInfoManager.getUserId()){
            setTitle(getString(R.string.tittle_my_circle))
        }else{
            setTitle(getString(R.string.tittle_ta_circle))
        }
    }

    override fun isTitleCenter(): Boolean {
        return true
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }
}
