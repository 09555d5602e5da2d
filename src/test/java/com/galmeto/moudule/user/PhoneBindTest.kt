/*
 * Binds a new phone number from PhoneBindActivity. The code button asks the backend to send an SMS
 * code. A wrong code is submitted first and must leave the stored cellphone unchanged. Then the
 * real code binds the number.
 */
package com.galmeto.moudule.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.galmeto.moudule.user.setting.PhoneBindActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Binding a phone needs the SMS code the server sent to it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class PhoneBindTest {

    @Test
    fun bindingNeedsTheSmsCode() {
        val me = UserCentre.signIn("13800000501")
        val screen = Robolectric.buildActivity(PhoneBindActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), PhoneBindActivity::class.java)).setup().get()
        val phone = "912345678"
        screen.findViewById<EditText>(R.id.etPhone).setText(phone)
        screen.findViewById<View>(R.id.tvCode).performClick()
        UserCentre.until("SMS code sent") { UserCentre.backend.accounts.lastSmsCode(phone) != null }
        val code = UserCentre.backend.accounts.lastSmsCode(phone)

        // Picks a wrong code that differs from the sent one: 1111 if the sent code is 0000, and
        // 0000 otherwise.
        screen.findViewById<EditText>(R.id.etCode).setText(if (code == "0000") "1111" else "0000")
        screen.findViewById<View>(R.id.btnOk).performClick()
        // Gives the rejected request time to answer and idles the looper once, so any change would
        // show before the check.
        Thread.sleep(500)
        UserCentre.until { true }
        // The cellphone is still the number signIn registered.
        assertEquals("13800000501", me.cellphone)

        screen.findViewById<EditText>(R.id.etCode).setText(code)
        screen.findViewById<View>(R.id.btnOk).performClick()
        UserCentre.until("phone bound") { me.cellphone == phone }
    }
}
