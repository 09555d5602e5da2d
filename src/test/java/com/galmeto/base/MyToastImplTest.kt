package com.galmeto.base

import android.app.Application
import android.os.Looper
import android.widget.Toast
import com.quararen.ut.AppCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A toast asked for from a thread without a looper is shown from the main thread, and the asking thread goes on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyToastImplTest {
    @Test
    fun aToastFromABackgroundThreadShowsAndTheThreadGoesOn() {
        val app = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        val worker = Thread { MyToastImpl().show(app, "saved", Toast.LENGTH_SHORT, 0, 0, 0) }.apply { isDaemon = true; start() }
        worker.join(3_000)
        assertFalse("show() never returned", worker.isAlive)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
    }
}
