package com.tortenex.deviceunique

import com.tortenex.deviceunique.interfaces.IgetUUIDListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Without an OAID service the device id falls back to a generated one, which is kept: the same id comes back later. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OAIDHelperTest {
    @Test
    fun deviceIdFallsBackToAKeptGeneratedId() {
        val app = RuntimeEnvironment.getApplication()
        var answered = ""
        OAIDHelper.requestUuid(app, object : IgetUUIDListener {
            override fun onGetUUID(uuid: String) { answered = uuid }
        })
        assertEquals(32, answered.length)
        OAIDHelper.oaid = ""
        assertEquals(answered, OAIDHelper.getUniqueId(app))
    }
}
