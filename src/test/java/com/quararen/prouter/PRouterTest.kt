package com.quararen.prouter

import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A path that no @Route declares is reported through the callback, and nothing opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PRouterTest {
    @Test
    fun missingRouteIsReportedThroughTheCallback() {
        val app = RuntimeEnvironment.getApplication()
        PRouter.d(app, false)
        val results = mutableListOf<String>()
        PRouter.n(app, ARouter.getInstance().build("/nowhere/page"), object : PRouterCallBack {
            override fun onSuccess() { results += "success" }
            override fun a(type: PRouterCallBack.TYPE?, msg: String?) { results += "$type $msg" }
        })
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("LOST No route for /nowhere/page"), results)
    }
}
