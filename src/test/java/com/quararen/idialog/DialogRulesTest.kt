/*
 * Shows two dialogs in a plain FragmentActivity and checks each one's window gravity and its
 * answer to back. pressBack sends a full down-and-up back press, then idles the main looper so a
 * dismissal can finish. After that, isAdded tells whether the dialog closed.
 */
package com.quararen.idialog

import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.widget.PickPhotoDialog
import com.galmeto.bzupdate.dialog.UpdateDialogFragment
import com.quararen.ut.AppCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A dialog shows with the gravity its subclass applies, and back closes it only when it is cancelable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DialogRulesTest {

    /**
     * Both key events are needed for a full back press; the idle lets any dismissal run before
     * isAdded is read.
     */
    private fun pressBack(dialog: BaseDialogFragment) {
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun gravityAndCancelableRulesApply() {
        AppCache.setApp(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager

        val bottom = PickPhotoDialog().show(fm)
        shadowOf(Looper.getMainLooper()).idle()
        // Only the vertical gravity bits are compared, since horizontal bits may be set as well.
        assertEquals(Gravity.BOTTOM, bottom.dialog!!.window!!.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        pressBack(bottom)
        // The photo picker closes on back.
        assertFalse(bottom.isAdded)

        // With these newInstance arguments, the update dialog is expected to ignore back.
        val update = UpdateDialogFragment.newInstance(1, "title", "content", "", "2.0", false, "").show(fm)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Gravity.CENTER, update.dialog!!.window!!.attributes.gravity)
        pressBack(update)
        // Still added and still showing means back did not close it.
        assertTrue(update.isAdded && update.dialog!!.isShowing)
    }
}
