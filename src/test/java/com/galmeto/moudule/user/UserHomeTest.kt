/*
 * Seeds another user on the backend as an anchor with a signature and two album photos. The test
 * then opens that user's home page through the router, passing targetUid as a string. It waits for
 * the nickname, then checks the ID text, the signature and that the album list lays out two rows.
 */
package com.galmeto.moudule.user

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.moudule.user.userhome.UserInfoActivity
import com.quararen.prouter.PRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Another user's home page, opened by its route as the app's lists do, shows their profile and album. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class UserHomeTest {

    @Test
    fun anotherUsersHomePageShowsTheirProfileAndAlbum() {
        UserCentre.signIn("13800000901")
        val anchor = UserCentre.backend.accounts.register("13800000902", "pw", "Luna")
        // Set on the backend's user object, so the page can only show it through the server's
        // answer.
        anchor.sign = "Sing every night"
        UserCentre.backend.users.anchors.add(anchor.uid)
        // Each call adds one album entry; only the number of album rows is checked.
        UserCentre.backend.users.addPhoto(anchor.uid, byteArrayOf(1, 2, 3))
        UserCentre.backend.users.addPhoto(anchor.uid, byteArrayOf(4, 5, 6))

        val app = RuntimeEnvironment.getApplication()
        PRouter.navigate(app, ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", anchor.uid.toString()))
        val intent: Intent = shadowOf(app).nextStartedActivity
        val home = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get()

        // The ?. calls keep the condition false while the view or its text is missing.
        UserCentre.until("profile") { home.findViewById<TextView>(R.id.tv_liver_nickname)?.text?.toString() == "Luna" }
        assertEquals("ID:${anchor.uid}", home.findViewById<TextView>(R.id.tv_liver_id).text.toString())
        assertEquals("Sing every night", home.findViewById<TextView>(R.id.tv_liver_signature).text.toString())
        assertEquals(2, home.findViewById<RecyclerView>(R.id.rv_ablum).rows().size)
    }
}
