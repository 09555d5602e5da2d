/*
 * Sends problem feedback with two gallery pictures from FeedbackActivity, then checks what the
 * backend stored for the signed-in user. Each pick answers the gallery request with a PNG in a
 * temp file and waits for the list to grow by one row. The submit tap comes after pauseBeforeTap
 * so that the app's double-tap guard lets it through.
 */
package com.galmeto.moudule.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.moudule.user.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

/** Problem feedback with two pictures from the gallery reaches the server with both pictures. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class FeedbackTest {

    /**
     * Taps the last row, which opens the gallery, then waits for n picture rows plus that last
     * row. Example: n = 1 expects 2 rows.
     */
    private fun pick(screen: FeedbackActivity, list: RecyclerView, n: Int) {
        list.rows().last().performClick()
        // An 8 by 8 PNG is written to a temp file, and that file's URI is returned as the picked
        // item.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = Uri.fromFile(java.io.File.createTempFile("picked", ".jpg").also { it.writeBytes(png.toByteArray()) })
        UserCentre.until("gallery opened") { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val request = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        UserCentre.until("picture $n uploaded") { list.rows().size == n + 1 }
    }

    @Test
    fun feedbackWithTwoPicturesReachesTheServer() {
        val me = UserCentre.signIn("13800000801")
        UserCentre.loadUserInfo(me)
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        pick(screen, list, 1)
        pick(screen, list, 2)

        screen.findViewById<EditText>(R.id.et).setText("The room list does not refresh")
        UserCentre.pauseBeforeTap()
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        val sent = UserCentre.backend.users.feedback
        // The feedback store is shared by every test in the process, so the entry is found by this
        // user's uid rather than by position.
        UserCentre.until("feedback on the server") { sent.any { it["uid"] == me.uid } }
        val mine = sent.first { it["uid"] == me.uid }
        assertEquals("The room list does not refresh", mine["description"])
        // img is one comma-joined string. Empty pieces are dropped, so a trailing comma is not
        // counted as a picture.
        assertEquals(2, (mine["img"] as String).split(",").filter { it.isNotEmpty() }.size)
    }
}
