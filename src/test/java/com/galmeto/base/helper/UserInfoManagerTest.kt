/*
 * Checks that a saved login survives a simulated restart and is gone after logout. The restart is
 * simulated by clearing UserInfoManager's in-memory fields through reflection. After that, only
 * what was persisted can bring the user back when init runs.
 */
package com.galmeto.base.helper

import com.galmeto.base.bean.LoginModel
import com.quararen.ut.AppCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The logged-in user is kept across a restart (init reads it back) and is gone after logout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserInfoManagerTest {

    /** What a new process holds before init: nothing in memory. */
    private fun forgetInMemory() {
        for (name in listOf("mLoginModel", "mUserInfo")) {
            UserInfoManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(UserInfoManager, null)
        }
        // -1 is the id expected when nobody is logged in, as the final assertion also checks.
        UserInfoManager::class.java.getDeclaredField("uid").apply { isAccessible = true }.setInt(UserInfoManager, -1)
    }

    @Test
    fun loginIsRestoredAfterRestartAndClearedOnLogout() {
        AppCache.setApp(RuntimeEnvironment.getApplication())
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 42; token = "tok-42" })

        forgetInMemory()
        // With memory cleared and init not yet run, no login is seen even though one was saved.
        assertFalse(UserInfoManager.hasLogin())
        UserInfoManager.init()
        assertTrue(UserInfoManager.hasLogin())
        assertEquals(42, UserInfoManager.getUserId())
        assertEquals("tok-42", UserInfoManager.getUserToken())

        // After logout, the same reset and init must find nothing saved, so the id stays at -1.
        UserInfoManager.onLogout()
        forgetInMemory()
        UserInfoManager.init()
        assertFalse(UserInfoManager.hasLogin())
        assertEquals(-1, UserInfoManager.getUserId())
    }
}
