package com.galmeto.live.room.dialog

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.live.R
import com.galmeto.live.room.LiveRoomViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The room's share dialog hands the room's share, with the server's share text, to the chosen platform's app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThirdShareDialogTest {
    @get:Rule
    val server = BackendRule()

    /** Hosts the dialog as the room screen does (the viewer room does not yet run as far as its share button). */
    class RoomScreen : BaseActivity<LiveRoomViewModel>() {
        override fun requestLayoutId() = android.R.layout.simple_list_item_1
        override fun setViewData(savedInstanceState: Bundle?) {}
        override fun observeLiveData() {}
    }

    /** Opens the share sheet of a live room as a viewer sees it; gives the room screen and the sheet. */
    private fun openSheet(): Pair<RoomScreen, View> {
        val anchor = server.backend.accounts.register("3300001", "pw", "Anchor")
        HomeScreens.post(server.backend.url() + "live/startlive", anchor)
        val app = HomeScreens.start(server.backend.accounts.register("3300002", "pw", "Viewer"))
        var rooms: List<LiveModel>? = null
        ReposityManager.getInstance().getReposity(LiveReposity::class.java)
            .liveList("", "0", "rm", 100).subscribe { rooms = it }
        HomeScreens.waitUntil { rooms != null }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

        val room = Robolectric.buildActivity(RoomScreen::class.java).setup().get()
        ThirdShareDialog(room, rooms!!.single()).showShareDialog()
        return room to ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun everyShareTargetShowsWithRoomToTap() {
        val sheet = openSheet().second
        HomeScreens.waitUntil { sheet.width > 0 }
        for (id in listOf(R.id.ivInvite, R.id.shareQq, R.id.shareQzone, R.id.shareWeiChat, R.id.shareMemory,
                R.id.tv_share_facebook, R.id.tv_share_line, R.id.tv_share_wechat, R.id.tv_share_weorz)) {
            val target = sheet.findViewById<View>(id)
            assertTrue(sheet.resources.getResourceEntryName(id), target.isShown && target.width > 0 && target.height > 0)
        }
    }

    @Test
    fun wechatShareCarriesTheServersShareTextAndTheDownloadPage() {
        val (room, sheet) = openSheet()
        val wechat = sheet.findViewById<View>(R.id.tv_share_wechat)
        var sent: Intent? = null
        // The share text comes from the server after the dialog opens; until then a tap shares the defaults.
        HomeScreens.waitUntil {
            wechat.performClick()
            sent = shadowOf(room).nextStartedActivity
            sent?.getStringExtra(Intent.EXTRA_TEXT)?.startsWith("Come and watch me live") == true
        }
        assertEquals(Intent.ACTION_SEND, sent!!.action)
        assertEquals("com.tencent.mm", sent!!.`package`)
        assertEquals("Come and watch me live\nA live room is waiting for you\n" +
                EnvironmentConfig.HOST_WEB_URL + "/downloadpage?tdsourcetag=s_pctim_aiomsg", sent!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
