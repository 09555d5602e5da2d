package com.galmeto.moudule.user

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.moudule.user.manage.ManageBlacklistActivity
import com.quararen.prouter.PRouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A managed room's blacklist lists the user blacklisted in that room. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class ManageBlacklistTest {

    @Test
    fun listsTheUserBlacklistedInTheRoom() {
        val anchor = UserCentre.signIn("13800001201")
        val troll = UserCentre.backend.accounts.register("13800001202", "pw", "Troll")
        UserCentre.post("live/groupmanage", "uid" to anchor.uid, "token" to anchor.token, "adminUid" to anchor.uid,
                "command" to "blacklist", "type" to "add", "dellUid" to troll.uid)

        val app = RuntimeEnvironment.getApplication()
        PRouter.navigate(app, ARouter.getInstance().build("/userCenter/manage/blacklistManager").withString("roomUid", anchor.uid.toString()))
        val screen = Robolectric.buildActivity(ManageBlacklistActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        UserCentre.until("blacklisted user listed") {
            list.rows().map { it.findViewById<TextView>(R.id.tvName).text.toString() } == listOf("Troll")
        }
    }
}
