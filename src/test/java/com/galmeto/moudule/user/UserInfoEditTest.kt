/*
 * Edits the signed-in user's profile in UserInfoEditActivity, then reads the result from the
 * backend's user object and from UserInfoManager. The first test types a nickname, accepts the
 * birthday picker with its OK button and saves. It then reopens the screen to see both values
 * again. The second test picks an avatar through the pick dialog and serves PNG bytes for a
 * content URI through the shadow content resolver. It then checks that the stored avatar URL
 * downloads.
 */
package com.galmeto.moudule.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.edit.UserInfoEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL

/** Profile edit: a new nickname and a birthday from the date picker are saved on the server and shown again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class UserInfoEditTest {

    /**
     * Builds a fresh edit screen on each call, so the second screen loads the saved profile.
     */
    private fun open() = Robolectric.buildActivity(UserInfoEditActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity::class.java)).setup().get()

    /**
     * Depth-first search of a view tree for the first Button whose text equals text; returns null
     * if none matches.
     */
    private fun button(v: View, text: String): Button? = when {
        v is Button && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { button(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun nicknameAndBirthdayAreSavedAndShownAgain() {
        val me = UserCentre.signIn("13800000201", nickname = "Old")
        val edit = open()
        UserCentre.until("cached name") { edit.findViewById<EditText>(R.id.etName) != null }

        edit.findViewById<EditText>(R.id.etName).setText("Newname")
        edit.findViewById<View>(R.id.spinerBirthday).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // The OK button is found by the platform's ok string, and the picker's date is accepted
        // without being changed.
        button(picker.window!!.decorView, edit.getString(android.R.string.ok))!!.performClick()
        edit.findViewById<View>(R.id.btOk).performClick()

        UserCentre.until("saved profile") { me.nickname == "Newname" }
        // The birthday the test accepted is stored on the server in the age field.
        assertEquals("2000-01-01", me.age)
        // Waiting for the cached info first keeps the reopened screen from reading the old
        // nickname.
        UserCentre.until("user info reloaded") { UserInfoManager.userInfo?.nickname == "Newname" }

        val again = open()
        UserCentre.until("profile shown again") {
            again.findViewById<TextView>(R.id.spinerBirthday).text.toString() == "2000-01-01"
        }
        assertEquals("Newname", again.findViewById<EditText>(R.id.etName).text.toString())
    }

    @Test
    fun anUploadedAvatarsUrlIsKept() {
        val me = UserCentre.signIn("13800000202")
        val edit = open()
        edit.findViewById<View>(R.id.ivEditAvatar).performClick()
        UserCentre.until("pick dialog") { edit.supportFragmentManager.fragments.isNotEmpty() }
        // The pick entry of the last added fragment starts the image picker for a result.
        edit.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.tvPick).performClick()

        val picked = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The bytes are registered before the result is delivered, so the content URI can be
        // opened once the screen gets it.
        shadowOf(edit.contentResolver).registerInputStream(picked, ByteArrayInputStream(png.toByteArray()))
        val request = shadowOf(edit).nextStartedActivityForResult
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))

        UserCentre.until("avatar stored on the server") { me.avatar.isNotEmpty() }
        UserCentre.until("avatar kept in the user info") { UserInfoManager.userInfo?.avatar == me.avatar }
        // Downloads the stored URL and expects bytes, so the upload must have reached the server.
        assertTrue(URL(me.avatar).readBytes().isNotEmpty())
    }
}
