/*
 * Drives the guild screens against the backend held by BackendRule, switching the signed-in
 * account with signIn or phone so that one process plays the owner, members and applicants in
 * turn. Navigation runs through small helpers: route builds an ARouter postcard, open hands it to
 * PRouter, next picks up the started intent and launch builds and resumes that activity. Tests
 * both read and write server.backend.guilds and messaging directly, to seed members and to check
 * the outcome of screen actions. Chat screens opened for invitations are kept in chats so that
 * closeChats can destroy them and log out of IM after each test.
 */
package com.galmeto.module

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.msg.CustomMessageParser
import com.galmeto.base.widget.PickPhotoDialog
import com.galmeto.im.IMManager
import com.galmeto.im.MessageReceiver
import com.galmeto.live.room.dialog.PersonalInfoFragmengDailog
import com.galmeto.module.chat.PrivateChatActivity
import com.galmeto.module.chat.guildapply.GuildApplyViewModel
import com.galmeto.module.info.GuildInfoActivity
import com.galmeto.module.info.GuildInfoViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Guild screens against the backend stand-in, each user signed in in turn as on their own phone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GuildTest {
    /**
     * The backend whose URL prefixes uploaded covers and whose guild and messaging state the
     * assertions read; each test registers its own accounts on it.
     */
    @get:Rule
    val server = BackendRule()
    /**
     * Set in setUp; the helpers navigate with it and the apply view models are built on it.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The application cache, environment and router are set up before any step, since every
        // helper navigates through PRouter against this application.
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        PRouter.init(app, false)
    }

    @Test
    fun createdGuildTakesAnApplicantTheOwnerAgreesTo() {
        // The owner creates the guild through the screens, the applicant applies from the guild
        // list, and the owner approves through the apply view model; the approval must show on the
        // members screen and in the guild's IM group.
        val owner = server.backend.accounts.register("5550001", "pw", "Owner")
        val applicant = server.backend.accounts.register("5550002", "pw", "Applicant")
        createGuild(owner, "Falcons")
        val guild = server.backend.guilds.guilds.getValue(owner.uid)
        assertEquals("Falcons", guild.name)
        // The cover comes from the camera bitmap fed in createGuild, so it only passes if that
        // picture was uploaded to the backend.
        assertTrue(guild.cover.startsWith(server.backend.url()))

        signIn(applicant)
        val list = open(route("/guild/ApplyGuildList").withString("from", "home"))
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Only the one guild created above exists, so the list must hold exactly one row.
        await { rows.adapter!!.itemCount == 1 }
        val guildRow = rows.layoutManager!!.findViewByPosition(0)!!
        HomeScreens.assertOnScreen(guildRow.findViewById(R.id.btn_apply))
        // The row spans the screen, the name on one line between the picture and 申请.
        val name = guildRow.findViewById<TextView>(R.id.tv_guild_name)
        // Left edge of a view in window coordinates, so edges of views under different parents can
        // be compared; with a picture at 16 and 48 wide, the name must start at 64 or later.
        fun x(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[0]
        assertEquals(list.findViewById<View>(android.R.id.content).width, guildRow.width)
        assertEquals(1, name.lineCount)
        assertTrue("the name runs into the picture", x(guildRow.findViewById(R.id.iv_guild_header)) + guildRow.findViewById<View>(R.id.iv_guild_header).width <= x(name))
        assertTrue("the name runs into 申请", x(name) + name.width <= x(guildRow.findViewById(R.id.btn_apply)))
        HomeScreens.tap(guildRow.findViewById(R.id.rl_root))
        // Tapping the row starts the guild info screen; next turns that started intent into a
        // resumed activity.
        val info = launch(next())
        val apply = info.findViewById<TextView>(R.id.btn_apply_guild)
        // The apply button stays disabled until the guild's info has loaded.
        await { apply.isEnabled }
        apply.performClick()
        // The label turns to 已申请 once the application has gone through.
        await { apply.text.toString() == "已申请" }

        signIn(owner)
        // The apply list is read through the view model with no screen, as the owner; loading is
        // asynchronous, hence the waits on its live data.
        val applies = GuildApplyViewModel(app, null)
        applies.loadApplyList()
        await { applies.getApplyListLiveData().value != null }
        // single fails on zero or on several applications, so a duplicate application would fail
        // here.
        val request: ApplyMemberModel = applies.getApplyListLiveData().value!!.single()
        assertEquals(applicant.uid, request.uid)
        // Once the result live data holds a value the backend has answered, and the members screen
        // below must list the applicant.
        applies.dealApply(request, 1)
        await { applies.getApplyResultLiveData().value != null }

        val members = open(route("/guild/GuildMembersMore"))
        val memberRows = members.findViewById<RecyclerView>(R.id.recycler_members)
        await { memberRows.adapter!!.itemCount == 2 } // the header and the new member
        val row = memberRows.layoutManager!!.findViewByPosition(1)!!
        assertEquals("Applicant", row.findViewById<TextView>(R.id.nickname).text.toString())
        // Approval also has to add the applicant to the guild's IM group, whose members are keyed
        // by the uid as a string.
        assertTrue(server.backend.messaging.groupMembers(guild.groupId).containsKey(applicant.uid.toString()))
    }

    @Test
    fun aGuildScreenRecreatedAfterAnApplicationKeepsNoViewOfTheOldScreen() {
        val owner = server.backend.accounts.register("5550001", "pw", "Owner")
        val applicant = server.backend.accounts.register("5550002", "pw", "Applicant")
        createGuild(owner, "Falcons")
        signIn(applicant)
        PRouter.navigate(app, route("/guild/GuildInfo").withString("from", "home")
            .withString("organize_id", server.backend.guilds.guilds.getValue(owner.uid).id.toString()))
        // Builds the guild info screen from the intent PRouter started, keeping the controller so
        // that the screen can be recreated.
        val screen = Robolectric.buildActivity(GuildInfoActivity::class.java, next()).setup()
        val apply = screen.get().findViewById<TextView>(R.id.btn_apply_guild)
        await { screen.get().findViewById<TextView>(R.id.tv_guild_name).text.toString() == "Falcons" }
        apply.performClick()
        await { apply.text.toString() == "已申请" }

        // Held only to compare against the context of any view the view model still keeps after
        // recreation.
        val old = screen.get()
        screen.recreate()
        // viewModel is a private field declared on FinalVMActivity, so it is read by reflection;
        // renaming it makes getDeclaredField throw NoSuchFieldException.
        val viewModel = com.quararen.frame.mvvm.FinalVMActivity::class.java.getDeclaredField("viewModel")
            .apply { isAccessible = true }.get(screen.get()) as GuildInfoViewModel
        val held: Any? = viewModel.getApplyButtonLiveData().value
        // Passes when the live data holds no view, or a view whose context is not the destroyed
        // screen.
        assertTrue("the view model holds a view of the destroyed screen", held !is View || held.context !== old)
        // The recreated screen must show 已申请 again, with no second tap.
        assertEquals("已申请", screen.get().findViewById<TextView>(R.id.btn_apply_guild).text.toString())
    }

    @Test
    fun adminsStayWithinTheCapOfTheGuildLevel() {
        val owner = server.backend.accounts.register("5550001", "pw", "Owner")
        val first = server.backend.accounts.register("5550002", "pw", "First")
        val second = server.backend.accounts.register("5550003", "pw", "Second")
        createGuild(owner, "Herons")
        val guild = server.backend.guilds.guilds.getValue(owner.uid)
        // Both users are written straight into the backend as members; false marks a member that
        // is not an admin, and the check at the end counts true values as admins.
        guild.members[first.uid] = false
        guild.members[second.uid] = false

        // The upgrade button of the details screen takes the guild from level 1 (no admins) to 2 (one admin).
        val details = open(route("/guild/GuildDetails"))
        // The guild name appears only once the details have loaded, so the texts read below are
        // the server's.
        await { details.findViewById<TextView>(R.id.tv_guild_name).text.toString() == "Herons" }
        // Each number stands beside its label, and each rule button opens its own rule.
        val shown = HomeScreens.texts(details.findViewById(android.R.id.content)).zipWithNext()
        for ((label, value) in listOf("今日活跃" to R.id.tv_activity_today, "总活跃度" to R.id.tv_activity_total, "维护消耗" to R.id.tv_expend,
                "今日奖励" to R.id.tv_guild_ward, "公会工资" to R.id.tv_guild_money, "公会状态" to R.id.tv_guild_status)) {
            assertTrue(label, label to details.findViewById<TextView>(value).text.toString() in shown)
        }
        // Each tap must show a dialog; its message is read and the dialog dismissed, so the next
        // getLatestDialog call returns the next rule's dialog.
        val rules = listOf(R.id.iv_activity_today, R.id.iv_expend, R.id.iv_guild_ward, R.id.iv_guild_money, R.id.iv_guild_status).map {
            HomeScreens.tap(details.findViewById(it))
            val rule = ShadowDialog.getLatestDialog().also { dialog -> assertTrue(dialog.isShowing) }
            rule.findViewById<TextView>(android.R.id.message).text.toString().also { rule.dismiss() }
        }
        // Five non-blank, distinct messages mean no two buttons open the same rule.
        assertEquals(5, rules.filter { it.isNotBlank() }.distinct().size)
        details.findViewById<View>(R.id.btn_guild_update).performClick()
        val badge = details.findViewById<android.widget.ImageView>(R.id.iv_guild_level)
        // The level badge switches to the level 2 drawable once the upgrade has gone through; the
        // backend's level is checked after it.
        await { badge.drawable != null && shadowOf(badge.drawable).createdFromResId == R.drawable.guild_level2_small }
        assertEquals(2, guild.level)
        details.findViewById<View>(R.id.tv_edit_guild).performClick()
        val manage = launch(next())
        manage.findViewById<View>(R.id.iv_add_manage).performClick()
        val pick = launch(next())
        val rows = pick.findViewById<RecyclerView>(R.id.recycler_managers)
        await { rows.adapter!!.itemCount == 3 } // the header and two members
        rows.layoutManager!!.findViewByPosition(1)!!.findViewById<View>(R.id.iv_checked).performClick()
        // Lets the first pick settle before the second, so the second is judged against a list
        // that already holds one admin.
        idle()
        rows.layoutManager!!.findViewByPosition(2)!!.findViewById<View>(R.id.iv_checked).performClick()
        // The second pick is refused with a toast, and the save below must keep only the first.
        assertEquals("黄金公会只能添加1个管理員", ShadowToast.getTextOfLatestToast())
        // "Save" sits on the toolbar, whose item clicks the screen takes itself.
        val toolbar = (pick as com.quararen.frame.FinalActivity).toolbar
        // Menu.FIRST is the identifier the save item is reached by here.
        toolbar.menu.performIdentifierAction(android.view.Menu.FIRST, 0)
        // Exactly one member holds admin after the save.
        await { guild.members.values.count { it } == 1 }
        assertEquals(true, guild.members[first.uid])
        assertEquals(false, guild.members[second.uid])
    }

    /** The president, live, invites a viewer from the viewer's card in the room (邀請加入公會); the viewer accepts on the chat card and is a member. */
    @Test
    fun aPresidentsInvitationFromTheRoomCardIsAcceptedOnTheChatCard() {
        // The owner invites from the viewer's room card and the viewer joins from the chat card;
        // the owner's invitation needs no further approval.
        val owner = server.backend.accounts.register("5550001", "pw", "Owner")
        val viewer = server.backend.accounts.register("5550002", "pw", "Viewer")
        createGuild(owner, "Falcons")
        val guild = server.backend.guilds.guilds.getValue(owner.uid)
        inviteFromCard(owner, viewer)
        val card = invitationCard(viewer, owner)
        card.findViewById<View>(R.id.btn_join).performClick()
        await { card.findViewById<TextView>(R.id.tv_invitation_status).text.toString() == "已同意邀请" }
        // false means the viewer joined as a plain member, not as an admin.
        assertEquals(false, guild.members[viewer.uid])
        assertTrue(server.backend.messaging.groupMembers(guild.groupId).containsKey(viewer.uid.toString()))
    }

    /** A member's invitation, once accepted, waits for the president (请等待会长同意), who agrees to it among the applications. */
    @Test
    fun aMembersInvitationWaitsForThePresident() {
        // Unlike the owner's invitation, a member's must still be approved by the owner after the
        // invitee accepts it.
        val owner = server.backend.accounts.register("5550001", "pw", "Owner")
        val member = server.backend.accounts.register("5550002", "pw", "Member")
        val viewer = server.backend.accounts.register("5550003", "pw", "Viewer")
        createGuild(owner, "Herons")
        val guild = server.backend.guilds.guilds.getValue(owner.uid)
        // The inviter is seeded as a plain member straight into the backend.
        guild.members[member.uid] = false
        inviteFromCard(member, viewer)
        val card = invitationCard(viewer, member)
        card.findViewById<View>(R.id.btn_join).performClick()
        await { card.findViewById<TextView>(R.id.tv_invitation_status).text.toString() == "请等待会长同意" }
        // null means the viewer has not joined the guild until the owner approves.
        assertEquals(null, guild.members[viewer.uid])

        signIn(owner)
        val applies = GuildApplyViewModel(app, null)
        applies.loadApplyList()
        await { applies.getApplyListLiveData().value != null }
        // Picks the viewer's application out of the list, in case it holds others.
        applies.dealApply(applies.getApplyListLiveData().value!!.single { it.uid == viewer.uid }, 1)
        await { applies.getApplyResultLiveData().value != null }
        assertEquals(false, guild.members[viewer.uid])
    }

    /**
     * Chat screens opened by invitationCard; closeChats destroys them after each test.
     */
    private val chats = ArrayList<ActivityController<*>>()

    @After
    fun closeChats() {
        // Destroys the chats before logging out; logout runs only when a chat was opened, which
        // happens only in the invitation tests that signed in to IM.
        chats.forEach { it.pause().stop().destroy() }
        if (chats.isNotEmpty()) IMManager.getInstance().logout2()
    }

    /** [inviter], live in a room, picks 邀請加入公會 on [invitee]'s card there; the card sends the invitation as a chat message. */
    private fun inviteFromCard(inviter: Accounts.User, invitee: Accounts.User) {
        // The inviter must be signed in and logged in to IM, since the card sends the invitation
        // as the inviter.
        phone(inviter)
        val card = PersonalInfoFragmengDailog()
        // The room is keyed by the inviter's uid, both as room id and as the group conversation's
        // peer; an empty EntenModel is passed as the entry data.
        card.setRoomData(inviter.uid.toString(), invitee.uid.toString(), EntenModel(),
            TIMManager.getInstance().getConversation(TIMConversationType.Group, inviter.uid.toString()))
        card.show(Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager)
        // The card fills its name once the invitee's profile has loaded; only then does its menu
        // hold the invite item.
        await { card.view?.findViewById<TextView>(R.id.strName)?.text.toString() == invitee.nickname }
        card.requireView().findViewById<View>(R.id.ivMore).performClick()
        // Lets the menu dialog opened by ivMore appear before its items are searched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val items = ArrayList<View>()
        // Searches the menu dialog for the item by its text; single fails if it is missing or
        // duplicated.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(items, "邀請加入公會", View.FIND_VIEWS_WITH_TEXT)
        items.single().performClick()
        // Polls the inviter's latest C2C message to the invitee until it carries the invitation
        // marker, so the invitation has reached the backend before the invitee signs in.
        await { "[公会邀请]" in HomeScreens.post(server.backend.url() + "im/history", inviter, "imUser" to inviter.uid.toString(),
            "userSig" to inviter.sig, "convType" to "C2C", "to" to invitee.uid.toString(), "count" to "1") }
    }

    /** The invitation in [invitee]'s chat with [inviter] (opened once it has arrived), when the server's status (pending) shows its buttons. */
    private fun invitationCard(invitee: Accounts.User, inviter: Accounts.User): View {
        // The chat card for an invitation is built from custom messages, which need this parser.
        MessageReceiver.addParser(CustomMessageParser()) // as the application's start does
        var arrived = false
        // Latches true on the first batch that holds a message from the inviter; the listener
        // returns false.
        val arrival = TIMMessageListener { msgs -> arrived = arrived || msgs.any { it.conversation.peer == inviter.uid.toString() }; false }
        TIMManager.getInstance().addMessageListener(arrival)
        phone(invitee)
        await { arrived }
        // Removed once the message has arrived, so it does not outlive this helper.
        TIMManager.getInstance().removeMessageListener(arrival)
        val intent = Intent(app, PrivateChatActivity::class.java)
            .putExtra("conv_type", TIMConversationType.C2C).putExtra("conv_peer", inviter.uid.toString())
        val list = Robolectric.buildActivity(PrivateChatActivity::class.java, intent).setup().also { chats += it }.get()
            .findViewById<RecyclerView>(R.id.messageRv)
        // The status line is hidden while the server still reports the invitation as pending,
        // which is when the join buttons are shown.
        await { list.findViewById<View>(R.id.tv_invitation_status)?.visibility == View.GONE }
        // The parent of the operation row is the whole card, so callers can reach both btn_join
        // and the status line.
        return list.findViewById<View>(R.id.rl_operation).parent as View
    }

    /** A user on their own phone: signed in, the user's guild role read, and logged in to IM. */
    private fun phone(user: Accounts.User) {
        signIn(user)
        // A user info with the user's uid and nickname is stored as well as the login model.
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = user.uid.toString(); nickname = user.nickname })
        HomeScreens.signInToIm(user, app)
    }

    private fun createGuild(owner: Accounts.User, name: String) {
        signIn(owner)
        val list = open(route("/guild/ApplyGuildList").withString("from", "home"))
        list.findViewById<View>(R.id.btn_create_guild).performClick()
        val create = launch(next())
        // Idling lets the photo picker dialog attach before it is looked up.
        create.findViewById<View>(R.id.upload_guild_image).performClick()
        idle()
        val dialog = (create as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<PickPhotoDialog>().single()
        // Camera permission is granted before tvTake is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        dialog.requireView().findViewById<View>(R.id.tvTake).performClick()
        // The camera request is answered with an 8 × 8 bitmap in the data extra, which the screen
        // takes as the cover.
        val camera = shadowOf(create).nextStartedActivityForResult
        shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        create.findViewById<EditText>(R.id.et_guild_name).setText(name)
        val submit = create.findViewById<View>(R.id.btn_create_guild)
        // Submit becomes enabled once the name and the picture are set.
        await { submit.isEnabled }
        submit.performClick()
        await { create.isFinishing }
        // Creating the guild must finish the form and open the details screen, after which the
        // owner reads as president.
        assertEquals(GuildDetailsActivityName, next().component!!.className)
        assertTrue(GuildInfoManager.isGuildPresident())
    }

    /** Signs a user in and reads the user's guild role, as the main screen does at start. */
    private fun signIn(user: Accounts.User) {
        // The login model is replaced first, so the role request below is made as this user; the
        // wait holds until the role is stored.
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = user.uid; token = user.token; nickname = user.nickname })
        var done = false
        ReposityManager.getInstance().getReposity(UserReposity::class.java).getOrganizeUserType(user.uid)
            .subscribe { GuildInfoManager.updateOrganizeUserType(it); done = true }
        await { done }
    }

    private fun route(path: String): Postcard = ARouter.getInstance().build(path)

    private fun open(postcard: Postcard): Activity {
        PRouter.navigate(app, postcard)
        return launch(next())
    }

    /**
     * Idling first lets pending navigations start, so the intent they start is the one returned.
     */
    private fun next(): Intent {
        idle()
        return shadowOf(app).nextStartedActivity
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(condition: () -> Boolean) = HomeScreens.waitUntil(condition)

    companion object {
        // The details screen is checked by class name, as createGuild compares it with the started
        // intent's component.
        const val GuildDetailsActivityName = "com.galmeto.module.detail.GuildDetailsActivity"
    }
}
