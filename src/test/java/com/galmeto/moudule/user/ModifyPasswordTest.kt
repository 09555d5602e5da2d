/*
 * Changes the password through ModifyOriginalPwdActivity, first with a wrong current password and
 * then with the right one. submit fills the three fields, waits out the double-tap guard, taps OK
 * and confirms in the dialog fragment that appears. After each attempt the test checks the
 * backend's stored password and the app's login state. The last step logs in over HTTP with both
 * the old and the new password.
 */
package com.galmeto.moudule.user

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.setting.ModifyOriginalPwdActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Changing the password needs the current one, then logs out; the new one logs in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class ModifyPasswordTest {

    /**
     * Reads the numeric code field of a JSON answer; UserCentre.login treats 200 as a successful
     * login.
     */
    private fun code(answer: String) = JsonParser.parseString(answer).asJsonObject.get("code").asInt

    private fun submit(screen: ModifyOriginalPwdActivity, current: String) {
        screen.findViewById<EditText>(R.id.etCurrentPwd).setText(current)
        screen.findViewById<EditText>(R.id.etNewPassword).setText("newpass123")
        screen.findViewById<EditText>(R.id.etConfirmPassword).setText("newpass123")
        UserCentre.pauseBeforeTap()
        screen.findViewById<View>(R.id.btnOk).performClick()
        UserCentre.until("confirm dialog") { screen.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = screen.supportFragmentManager.fragments.first { it is DialogFragment }
        dialog.requireView().findViewById<View>(R.id.btnConfirm).performClick()
    }

    @Test
    fun needsTheOldPasswordThenLogsOutAndTheNewOneLogsIn() {
        val me = UserCentre.signIn("13800000401", password = "oldpass12")
        val screen = Robolectric.buildActivity(ModifyOriginalPwdActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ModifyOriginalPwdActivity::class.java)).setup().get()
        // Waits for the current-password field to become visible before any field is filled.
        UserCentre.until("password set") { screen.findViewById<View>(R.id.etCurrentPwd).visibility == View.VISIBLE }

        submit(screen, "wrongpass1")
        // Sleeps so the rejected request can answer. until with a true condition then idles the
        // looper once to deliver that answer and returns.
        Thread.sleep(500)
        UserCentre.until("answer") { true }
        assertEquals("oldpass12", me.password)
        assertTrue(UserInfoManager.hasLogin())

        submit(screen, "oldpass12")
        UserCentre.until("logged out") { !UserInfoManager.hasLogin() }
        // The old password now fails with code 500 and the new one succeeds with 200.
        assertEquals(500, code(UserCentre.login("13800000401", "oldpass12")))
        assertEquals(200, code(UserCentre.login("13800000401", "newpass123")))
        assertFalse(me.password == "oldpass12")
    }
}
