/*
 * Checks UShare.share for a Wechat entity in two states of Robolectric's package manager. With no
 * app of the expected package installed, the listener gets only an error. Once the package is
 * installed, the share starts an ACTION_SEND activity aimed at that package. The listener appends
 * one line per callback to a list, so the test compares the exact order and count of callbacks.
 */
package com.quararen.share

import android.content.Intent
import android.content.pm.PackageInfo
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A share goes to the platform's app when it is installed, and reports the missing app otherwise. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UShareTest {

    /**
     * Cleared between the two share calls so that each call's callbacks are checked on their own.
     */
    private val events = mutableListOf<String>()
    private val listener = object : UShareListener {
        override fun onStart(platform: Platform) { events += "start $platform" }
        override fun onSuccess(platform: Platform) { events += "success $platform" }
        override fun onCancel(platform: Platform) { events += "cancel $platform" }
        override fun onError(platform: Platform, throwable: Throwable) { events += "error $platform ${throwable.message}" }
    }

    @Test
    fun shareHandsTheContentToTheInstalledApp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val entity = UShareEntity(Platform.Wechat, null, "http://127.0.0.1/room/7", "Come and watch")
            .setTitle("Room 7")

        UShare.share(activity, entity, listener)
        assertEquals(listOf("error Wechat The app is not installed"), events)

        // A PackageInfo with only a package name is enough to make the second call find the app
        // installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        events.clear()
        UShare.share(activity, entity, listener)

        // nextStartedActivity pops the intent the share started.
        val sent = shadowOf(activity).nextStartedActivity
        // At this point only onStart has fired; no success follows from sending the intent.
        assertEquals(listOf("start Wechat"), events)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.tencent.mm", sent.`package`)
        // The text joins the title, the entity's fourth argument and the URL, in that order, with
        // newlines.
        assertEquals("Room 7\nCome and watch\nhttp://127.0.0.1/room/7", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
