/*
 * Drives the circle post flow on Robolectric from start to end. The publish popup on the circle
 * tab yields the intent that starts the create screen, two gallery results are fed into that
 * screen, and the post is sent. The test then reads the backend's stored circles, opens the feed
 * through the router, and checks the row text, the two image cells and the photo viewer opened
 * from a cell. Each step waits with UserCentre.until, because the app's requests answer on other
 * threads. pick must run with n = 1 before n = 2, since it counts rows after each picture.
 */
package com.galmeto.moudule.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.imglist.img.PhotoListActivity
import com.galmeto.moudule.user.circle.CircleActivity
import com.galmeto.moudule.user.circle.CircleCreateActivity
import com.quararen.prouter.PRouter
import com.talbevia.live.activity.main.homepage.HomeScreens
import com.talbevia.live.activity.main.homepage.pages.circle.CircleTabFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

/** A circle post with two pictures (compressed before upload), published from the circle tab, shows in the feed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class CircleTest {

    /**
     * Lets PRouter start the routed screen on the application context, then takes the intent
     * Robolectric recorded, so the test can build the activity itself with that intent. Reading
     * the recorded start consumes it, so a later call gets the next one.
     */
    private fun route(postcard: com.alibaba.android.arouter.facade.Postcard): Intent {
        val app = RuntimeEnvironment.getApplication()
        PRouter.navigate(app, postcard)
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Adds one picture. It taps the last media row, answers the gallery request with a file URI,
     * then waits until the list holds n pictures plus that last row. Example: n = 2 waits for 3
     * rows, which holds only after an earlier call with n = 1.
     */
    private fun pick(create: CircleCreateActivity, n: Int) {
        val media = create.findViewById<RecyclerView>(R.id.mediaRecycler)
        media.rows().last().performClick()
        // A real 40 by 30 JPEG is written to a temp file, so the picked URI points at decodable
        // image bytes.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val picked = Uri.fromFile(java.io.File.createTempFile("picked", ".jpg").also { it.writeBytes(jpeg.toByteArray()) })
        // The gallery request is recorded only after the looper runs, so the result is delivered
        // once that request is seen.
        UserCentre.until("gallery opened") { shadowOf(create).peekNextStartedActivityForResult() != null }
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        UserCentre.until("picture $n added") { media.rows().size == n + 1 }
    }

    /** An anchor's circle tab: its publish menu's photo entry opens the create screen. */
    private fun photoFromTheCircleTab(): Intent {
        // Changes the cached login model before the tab is built; signIn must have stored a login
        // model first, or the !! throws.
        UserInfoManager.getLoginModel()!!.utype = "2"
        val tab = CircleTabFragment()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
                .add(android.R.id.content, tab).commitNow()
        tab.requireView().findViewById<View>(R.id.flPubCircle).performClick()
        // Idling 100 ms on the main looper lets the popup appear before its photo entry is read
        // from the latest popup window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.flPubPhoto).performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun aPostWithTwoImagesShowsInTheFeed() {
        val me = UserCentre.signIn("13800001101")
        UserCentre.loadUserInfo(me)
        // The create screen is built from the intent the photo entry started, so any extras the
        // tab sets on it reach the screen.
        val create = Robolectric.buildActivity(CircleCreateActivity::class.java, photoFromTheCircleTab()).setup().get()
        pick(create, 1)
        pick(create, 2)
        create.findViewById<EditText>(R.id.etContent).setText("Two views of the river")
        create.findViewById<View>(R.id.ivCircleCreate).performClick()
        UserCentre.until("post on the server") { UserCentre.backend.users.circles().isNotEmpty() }
        // res_contents holds one entry per uploaded picture, so two picks must give a size of 2.
        assertEquals(2, (UserCentre.backend.users.circles()[0]["res_contents"] as List<*>).size)

        // The feed is opened for the signed-in user's uid, which is the user who just posted.
        val feed = Robolectric.buildActivity(CircleActivity::class.java,
                route(ARouter.getInstance().build("/userCenter/circle").withInt("targetUid", me.uid))).setup().get()
        val list = feed.findViewById<View>(R.id.recycler_view) as RecyclerView
        UserCentre.until("post in the feed") { list.rows().isNotEmpty() }
        val row = list.rows()[0]
        assertEquals("Two views of the river", row.findViewById<TextView>(R.id.tvDescContent).text.toString())
        val cells = row.findViewById<RecyclerView>(R.id.rcvImgs).rows()
        assertEquals(2, cells.size)
        // Both pictures show in their cells, and a tap on one opens it in the viewer.
        UserCentre.until("pictures in the cells") { cells.all { it.findViewById<ImageView>(R.id.mSquareRoundImageView).drawable != null } }
        HomeScreens.tap(cells[1])
        // The tap on a cell starts the viewer on the application; its recorded intent is used to
        // build the viewer activity.
        val viewer = Robolectric.buildActivity(PhotoListActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        UserCentre.until("picture in the viewer") { (viewer.findViewById<View>(R.id.picture_view) as ImageView?)?.drawable != null }
    }
}
