/*
 * Covers the path from the featured grid into the small-video list. tapFeatured hosts
 * TopSelectFragment in a bare FragmentActivity, waits for the row whose description matches, taps
 * it, and builds SmallVideoActivity from the intent that tap recorded. Data comes from
 * UserCentre's backend: a signed-in user plus a registered author whose videos are posted there.
 * One test follows a like from the row's button to the server and back to the row. The other
 * schedules a buffer underrun in ShadowMediaPlayer and checks that pausing and resuming the
 * activity decides playback.
 */
package com.galmeto.imglist.video

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.imglist.R
import com.galmeto.moudule.user.UserCentre
import com.galmeto.moudule.user.UserCentreTestApp
import com.galmeto.moudule.user.rows
import com.talbevia.live.activity.main.homepage.pages.topselect.TopSelectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The featured videos open in the video list at the tapped one; a like there reaches the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class SmallVideoListTest {

    @Test
    fun tappedVideoShowsInTheListAndItsLikeReachesTheServer() {
        // The user is signed in and loaded before any screen is built, so the like below is made
        // as this user.
        val me = UserCentre.signIn("13800001401")
        UserCentre.loadUserInfo(me)
        val author = UserCentre.backend.accounts.register("13800001402", "pw", "Nora")
        // Only the first video's map is kept, since its "id" is what the likes lookup takes. The
        // author also posts a second video.
        val older = UserCentre.backend.users.postVideo(author.uid, "Morning surf", byteArrayOf(1), byteArrayOf(2))
        UserCentre.backend.users.postVideo(author.uid, "Evening ride", byteArrayOf(3), byteArrayOf(4))

        val list = tapFeatured("Morning surf").get()
        val shown = list.findViewById<View>(R.id.rvVideoList) as RecyclerView
        // single() requires the list to lay out exactly one row, the tapped video, even though the
        // author has two.
        val row = shown.rows().single()
        assertEquals("Nora", row.findViewById<TextView>(R.id.tvOwnerName).text.toString())
        assertEquals("Morning surf", row.findViewById<TextView>(R.id.tvDesc).text.toString())

        // The like must first reach the server. After that the row's count must read "1" and the
        // button must be selected.
        row.findViewById<ImageView>(R.id.ivLike).performClick()
        UserCentre.until("like on the server") { me.uid in UserCentre.backend.users.likes(older["id"] as String) }
        UserCentre.until("like shown") { row.findViewById<TextView>(R.id.tvLike).text.toString() == "1" }
        assertTrue(row.findViewById<ImageView>(R.id.ivLike).isSelected)
    }

    @Test
    fun aVideoBufferingWhenTheScreenPausesStaysPausedUntilTheScreenComesBack() {
        // Every media source gets a length of 10,000 ms and a preparation delay of 0, with a 2,000
        // ms underrun starting at 500 ms, so buffering spans 500–2,500 ms.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0).apply { scheduleBufferUnderrunAtOffset(500, 2_000) } }
        UserCentre.loadUserInfo(UserCentre.signIn("13800001403"))
        val author = UserCentre.backend.accounts.register("13800001404", "pw", "Ivo")
        UserCentre.backend.users.postVideo(author.uid, "Night swim", byteArrayOf(5), byteArrayOf(6))
        // The controller is kept so the test can pause and resume the activity itself.
        val screen = tapFeatured("Night swim")
        val player = (screen.get().findViewById<View>(R.id.rvVideoList) as RecyclerView).rows().single()
            .findViewById<SmallVideoView>(R.id.mVideoPlayer)
        UserCentre.until("playing") { player.isPlaying() }
        // 600 ms of emulated time falls inside the 500–2,500 ms underrun, so the player reports
        // buffering.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(player.isBuffering())

        // Paused at about 600 ms, then 3,000 ms pass, well past the underrun's end at 2,500 ms.
        // Playback still must not have started.
        screen.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_000))
        assertFalse(player.isPlaying())
        // Resuming alone restarts playback; no looper time passes before the check.
        screen.resume()
        assertTrue(player.isPlaying())
    }

    /** Opens the featured grid and taps the video described as [desc], which opens the video list. */
    private fun tapFeatured(desc: String): ActivityController<SmallVideoActivity> {
        // A plain FragmentActivity hosts the featured fragment. Activities it starts are read back
        // through its shadow.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val featured = TopSelectFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, featured).commitNow()
        // The featured fragment's ids come from com.talbevia.live.R, not from this module's R.
        val grid = featured.requireView().findViewById<RecyclerView>(com.talbevia.live.R.id.recycler_view)
        // Scans the grid afresh on each call, because rows appear only once the fragment's data
        // has loaded.
        fun tapped() = grid.rows().firstOrNull { it.findViewById<TextView>(com.talbevia.live.R.id.tvDesc).text.toString() == desc }
        UserCentre.until("featured video") { tapped() != null }
        tapped()!!.performClick()
        // Robolectric records the intent from the tap instead of starting the activity. That
        // intent is taken from the host and the activity is built and set up from it.
        return Robolectric.buildActivity(SmallVideoActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }
}
