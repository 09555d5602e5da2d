/*
 * Runs the room's view models under Robolectric against the backend that the `BackendRule`
 * provides, checking what that backend then holds or returns. `startLive` signs a user in and
 * opens their room through `LivePrepareViewModel`. `signIn` writes the user into
 * `UserInfoManager`. That sets whose session the next view model's calls run under, so a test's
 * sequence of sign-ins decides who acts. Each check waits on a LiveData value, because the answers
 * arrive asynchronously.
 */
package com.galmeto.live.room.LiverActivity

import android.app.Application
import android.os.Looper
import backend.Accounts
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.room.LiveRoomViewModel
import com.galmeto.live.room.RoomFragmentViewModel
import com.galmeto.live.room.pk.PKListViewModel
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The room's view models against the backend stand-in: an anchor opens a room, viewers enter and leave it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveRoomServerTest {
    @get:Rule
    val server = BackendRule()
    /**
     * Assigned in `setUp`, so it is only valid inside a test.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        PRouter.init(app, false)
    }

    @Test
    fun viewerEntersAnchorsRoomIsListedAsMemberAndLeaves() {
        val anchor = server.backend.accounts.register("5551001", "pw", "Anchor")
        val viewer = server.backend.accounts.register("5551002", "pw", "Viewer")
        startLive(anchor)

        signIn(viewer)
        val room = LiveRoomViewModel(app, null)
        // The viewer enters the anchor's room, so the member list loaded next should hold exactly
        // that viewer.
        room.loadEnten(anchor.uid.toString())
        await { room.entenLiveData.value != null }
        val members = RoomFragmentViewModel(app, null)
        members.loadRoomMembers(anchor.uid.toString())
        await { members.memberListLiveData.value != null }
        assertEquals(listOf(viewer.uid.toString()), members.memberListLiveData.value!!.data.map { it.uid })

        room.quitRoom(anchor.uid.toString())
        // Clears the earlier answer so that only a reload can satisfy the wait below.
        members.memberListLiveData.value = null
        // Reloads on every poll, because the quit may reach the server after the first reload.
        await {
            members.loadRoomMembers(anchor.uid.toString())
            idle()
            members.memberListLiveData.value?.data?.isEmpty() == true
        }
    }

    @Test
    fun anchorFindsAnotherLiveAnchorForPk() {
        val one = server.backend.accounts.register("5551003", "pw", "One")
        val two = server.backend.accounts.register("5551004", "pw", "Two")
        startLive(two)
        // `one` goes live last and stays signed in, so the expected list of only `two` shows that
        // the caller's own room is not offered.
        startLive(one)
        val list = PKListViewModel(app, null)
        list.loadCanPkList(0, 1)
        await { list.listResult.value != null }
        assertEquals(listOf(two.uid.toString()), list.listResult.value!!.data.map { it.uid })
    }

    private fun startLive(user: Accounts.User) {
        signIn(user)
        val prepare = LivePrepareViewModel(app, null)
        prepare.startLive("", "Room of ${user.nickname}", "", 0.0, 0.0, "", "2")
        await { prepare.startLiveLiveData.value != null }
        // Confirms that the backend now holds a room under this user's uid.
        assertNotNull(server.backend.live.room(user.uid))
    }

    private fun signIn(user: Accounts.User) {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = user.uid; token = user.token; nickname = user.nickname })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = user.uid.toString(); nickname = user.nickname; avatar = user.avatar })
    }

    /**
     * Runs the tasks queued on the main looper so that posted results reach the LiveData.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(condition: () -> Boolean) = HomeScreens.waitUntil(condition)
}
