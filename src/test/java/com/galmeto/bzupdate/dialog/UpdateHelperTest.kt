/*
 * Runs a forced update end to end against a local backend. A version 2.0 APK is published, the
 * version answer's data is parsed into an UpdateBean, and UpdateHelper shows the update dialog.
 * Pressing the forced-update button must download the file into FileConstants.UPDATE_APK_DIR and
 * start an activity for the APK MIME type. The downloaded bytes must equal the served ones, and
 * the progress dialog must show a percentage above zero.
 */
package com.galmeto.bzupdate.dialog

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.galmeto.base.bean.UpdateBean
import com.galmeto.bzupdate.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.liulishuo.okdownload.OkDownloadProvider
import com.quararen.ut.AppCache
import com.quararen.ut.constans.FileConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** The version answer offers a forced update; pressing update downloads the served APK with its progress shown, then hands it to the installer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateHelperTest {

    @Test
    fun forcedUpdateDownloadsTheServedApkWithProgress() {
        val app: Application = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        FileConstants.init(app)
        // Sets up the download library's content provider, which a normal app start would create
        // from the manifest.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        val backend = Backend.start(0)
        try {
            val apkUrl = backend.updates.publish("2.0", 1)
            val answer = JsonParser.parseString(URL(backend.url() + "clientconfig/version").readText()).asJsonObject
            val bean = Gson().fromJson(answer.get("data"), UpdateBean::class.java)
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

            UpdateHelper(activity.supportFragmentManager).showUpdateDialog(bean)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.findFragmentByTag("UpdateDialogFragment") as UpdateDialogFragment
            dialog.requireView().findViewById<TextView>(R.id.bt_force_update).performClick()

            // The expected file name is the version followed by "update.apk".
            val apk = File(FileConstants.UPDATE_APK_DIR, "2.0update.apk")
            var installer: Intent? = null
            val deadline = System.currentTimeMillis() + 20_000
            // Sleeps 1 ms and idles the main looper on each pass, for up to 20 seconds, until an
            // activity is started. That activity is taken as the installer.
            while (installer == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(1)
                shadowOf(Looper.getMainLooper()).idle()
                installer = shadowOf(app).nextStartedActivity
            }
            assertNotNull(installer)
            assertEquals("application/vnd.android.package-archive", installer!!.type)
            assertEquals(URL(apkUrl).readBytes().toList(), apk.readBytes().toList())
            val progress = activity.supportFragmentManager.findFragmentByTag("UpdataProgressDialog") as UpdataProgressDialog
            val shown = progress.requireView().findViewById<TextView>(R.id.tvProcess).text.toString()
            // The progress text must end in "%" and must not read "0%", so progress was reported
            // during the download.
            assertTrue(shown, shown.endsWith("%") && shown != "0%")
        } finally {
            backend.stop()
        }
    }
}
