/*
 * Checks PRouter's routing: a path with no route reports LOST through the callback, and every
 * activity route opens. The second test loads all route groups into one map and turns on
 * Robolectric's activity check, which rejects activities that are not registered. It then opens
 * each activity path and keeps the ones that fail to start.
 */
package com.quararen.prouter

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A path that no @Route declares is reported through the callback, and nothing opens; every screen
 * a @Route declares is registered, so it opens with the system's activity check on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PRouterTest {
    @Test
    fun missingRouteIsReportedThroughTheCallback() {
        val app = RuntimeEnvironment.getApplication()
        PRouter.init(app, false)
        val results = mutableListOf<String>()
        // The callback appends each outcome as a string, so the test sees exactly which calls
        // happened.
        PRouter.navigation(app, ARouter.getInstance().build("/nowhere/page"), object : PRouterCallBack {
            override fun onSuccess() { results += "success" }
            override fun onFail(type: PRouterCallBack.TYPE?, msg: String?) { results += "$type $msg" }
        })
        // Idling delivers the callback if it was posted to the main looper.
        ShadowLooper.idleMainLooper()
        // The failure type LOST and its message are the only outcome; onSuccess is never called.
        assertEquals(listOf("LOST No route for /nowhere/page"), results)
    }

    @Test
    fun everyRoutedScreenIsRegistered() {
        val app = RuntimeEnvironment.getApplication()
        PRouter.init(app, false)
        // With this on, starting an activity that is not registered throws.
        shadowOf(app).checkActivities(true)
        val routes = HashMap<String, RouteMeta>()
        // Each group writes its path-to-RouteMeta entries into routes.
        RouteTable.groups(PRouter::class.java.classLoader).forEach { it.loadInto(routes) }
        // A path counts as unregistered if opening it throws or starts no activity; non-activity
        // routes are skipped.
        val unregistered = routes.values.filter { it.type == RouteType.ACTIVITY }.map { it.path }.filterNot { path ->
            runCatching { PRouter.open(app, path) }.isSuccess && shadowOf(app).nextStartedActivity != null
        }
        assertEquals(emptyList<String>(), unregistered)
    }
}
