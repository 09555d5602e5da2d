/*
 * Follows one photo through the user's album screens, using the UserCentre helper and its backend.
 * The empty album offers a pick dialog, and its gallery request is answered with a small JPEG
 * file. That file uploads and shows as a single grid row. A second AlbumActivity opens the photo
 * viewer from that row. A third enters select mode from the toolbar and deletes the photo, after
 * which the server album and the grid are both empty. Each stage opens a new activity through
 * open, so it loads the album again from the server.
 */
package com.galmeto.moudule.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.imglist.img.PhotoListActivity
import com.galmeto.moudule.user.aibum.AlbumActivity
import com.quararen.prouter.PRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream

/** My album: an uploaded photo shows in the grid and in the photo viewer, and deleting it removes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class AlbumTest {

    /**
     * Navigates the album route for the uid with media type photo and builds the started intent
     * into AlbumActivity. The intent is taken from the app's queue of started activities, so each
     * call uses the one its own navigate produced.
     */
    private fun open(uid: Int): AlbumActivity {
        val app = RuntimeEnvironment.getApplication()
        PRouter.navigate(app, ARouter.getInstance().build("/userCenter/AlbumActivity")
                .withString("uid", uid.toString()).withString("mediaType", "photo"))
        return Robolectric.buildActivity(AlbumActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun grid(album: AlbumActivity) = album.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun uploadedPhotoShowsInAlbumAndViewerAndDeletingRemovesIt() {
        val me = UserCentre.signIn("13800001001")
        val album = open(me.uid)
        // A newly signed-in account has no photos, so the empty view is what offers the upload.
        UserCentre.until("empty album") { album.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        album.findViewById<View>(R.id.emptyView).performClick()
        UserCentre.until("pick dialog") { album.supportFragmentManager.fragments.isNotEmpty() }
        album.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.tvPick).performClick()
        // An 8 by 8 bitmap compressed as JPEG gives a real image file for the upload.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val picked = Uri.fromFile(java.io.File.createTempFile("picked", ".jpg").also { it.writeBytes(jpeg.toByteArray()) })
        UserCentre.until("gallery opened") { shadowOf(album).peekNextStartedActivityForResult() != null }
        // Answers the pending gallery request with the temp file's Uri as its data, as a picker
        // would return it.
        shadowOf(album).receiveResult(shadowOf(album).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        UserCentre.until("photo on the server") { UserCentre.backend.users.album(me.uid, "photo").size == 1 }
        // The first screen shows the uploaded photo without being reopened.
        assertEquals(1, grid(album).rows().size)

        val again = open(me.uid)
        UserCentre.until("photo in the album") { grid(again).rows().size == 1 }
        grid(again).rows()[0].performClick()
        val viewer = Robolectric.buildActivity(PhotoListActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        assertEquals(1, (viewer.findViewById<View>(R.id.vp_pager) as ViewPager).adapter!!.count)

        val manage = open(me.uid)
        UserCentre.until("photo listed") { grid(manage).rows().size == 1 }
        // Walks the view tree level by level, each level holding the children of the one before,
        // and stops when a level is empty. The first Toolbar found is used, since none is looked
        // up by id.
        val toolbar = generateSequence(listOf<View>(manage.window.decorView)) { level ->
            level.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null }
        }.flatten().first { it is Toolbar } as Toolbar
        // The select menu action puts the grid in select mode, so the next click selects the row
        // rather than opening the viewer.
        toolbar.menu.performIdentifierAction(R.id.btn_select, 0)
        grid(manage).rows()[0].performClick()
        manage.findViewById<View>(R.id.tvDelete).performClick()
        UserCentre.until("deleted on the server") { UserCentre.backend.users.album(me.uid, "photo").isEmpty() }
        UserCentre.until("removed from the grid") { grid(manage).rows().isEmpty() }
    }
}
