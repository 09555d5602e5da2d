/*
 * Runs the app's start and login screens under Robolectric against the backend that BackendRule
 * starts afresh for each test. setUp repeats the application's start-up calls. Screens are then
 * reached by route or launcher class, and nextScreen pops the next activity the app started so
 * that open can build it with that same intent. Because the backend answers on other threads,
 * runUntil alternates sleeping with advancing the main looper until a condition holds or ten
 * seconds pass, and every wait is followed by its own assertion. Results are read from toasts,
 * finishing screens, UserInfoManager and the backend's records.
 */
package com.talbevia.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.ProtocolDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashActivity
import com.talbevia.live.dialog.SignDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/**
 * The start path against the backend stand-in: splash, the login screens and the area-code picker,
 * each opened the way the program opens it (launcher class or route); a password login lands on the
 * main screen, the next start logs in by itself, and the main screen's daily sign-in is recorded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartPathTest {
    @get:Rule
    val server = BackendRule()

    /**
     * A getter, so each use fetches the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // What the application's start does for these screens.
        AppCache.setApp(app)
        // Rules run before @Before methods, so the app.server property that init reads is already
        // set to this test's backend.
        EnvironmentConfig.init(app)
        UserInfoManager.init()
        ActivityManager.getInstance().register(app)
        PRouter.init(app, false)
        // Granted up front so that screens checking this permission find it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    /** Runs the main looper while the backend answers, until [done] holds (10 s at most). */
    private fun runUntil(done: () -> Boolean) {
        // A wall-clock deadline; the loop returns quietly on timeout, which is why callers assert
        // their condition again afterwards.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // The sleep gives the backend's threads time to answer, and idleFor advances the
            // looper's clock by 100 ms while it runs what they posted, delayed tasks included.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun nextScreen(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept
        // through also before the condition tests it.
        runUntil { shadowOf(app).nextStartedActivity.also { next = it } != null }
        // Fails the test when no screen was started within the ten seconds.
        return next ?: throw AssertionError("no screen started")
    }

    /**
     * Creates and resumes the activity the intent names and passes it the intent so that its
     * extras reach it; the intent must carry a component.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun freshInstallGoesFromSplashToLogin() {
        // With no saved login, the splash screen must hand over to LoginActivity.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextScreen().component!!.className)
    }

    @Test
    fun passwordLoginShowsTheServersRefusalThenLogsIn() {
        // Creates the account that the second attempt, with the right password, signs in to.
        val user = server.backend.accounts.register("912345678", "secret123", "Ann")
        PRouter.open(app, "/login/loginbyphone")
        val screen = open(nextScreen())
        screen.findViewById<EditText>(R.id.etUserId).setText("912345678")
        screen.findViewById<EditText>(R.id.etPassWord).setText("wrongpass")
        screen.findViewById<TextView>(R.id.btn_login).performClick()
        // login_fail is a format string that takes the server's message, so the toast matches only
        // when the app shows the server's own refusal text.
        val refusal = app.getString(R.string.login_fail, "wrong account or password")
        runUntil { ShadowToast.showedToast(refusal) }
        assertTrue(ShadowToast.showedToast(refusal))
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.etPassWord).setText("secret123")
        screen.findViewById<TextView>(R.id.btn_login).performClick()
        // The screen finishing marks success, and the stored uid must be the registered user's.
        runUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals(user.uid, UserInfoManager.getUserId())
    }

    @Test
    fun smsCodeLoginRegistersAndLogsIn() {
        PRouter.open(app, "/login/loginbyverification")
        val screen = open(nextScreen()) as FragmentActivity
        screen.findViewById<EditText>(R.id.et_login_phonenum).setText("987654321")
        screen.findViewById<TextView>(R.id.bt_login_sendverification).performClick()
        // Runs the work the send click posted, so the captcha dialog is attached before the
        // fragment lookup.
        shadowOf(Looper.getMainLooper()).idle()
        // The captcha page, shipped with the app, gets a ticket from the server it is named and hands it to the bridge.
        val page = (screen.supportFragmentManager.fragments.first { it is DialogFragment }.view as WebView)
        val bridge = shadowOf(page).getJavascriptInterface("jsBridge")
        val url = Uri.parse(shadowOf(page).lastLoadedUrl)
        // Opening the asset only confirms that the page the WebView loaded ships with the app; its
        // contents are not read.
        app.assets.open(url.path!!.removePrefix("/android_asset/")).close()
        // The test does the page's work: it fetches /captcha/ticket from the host query parameter,
        // with trimEnd avoiding a double slash, and keeps the data object.
        val ticket = JSONObject(URL(url.getQueryParameter("host")!!.trimEnd('/') + "/captcha/ticket").readText()).getJSONObject("data")
        // getData is invoked by reflection with the ticket's JSON, as the page's script would call
        // it through the bridge.
        bridge.javaClass.getMethod("getData", String::class.java).apply { isAccessible = true }.invoke(bridge, ticket.toString())
        // The backend records a code only after the app's send request arrives, so the code is
        // typed once it exists.
        runUntil { server.backend.accounts.lastSmsCode("987654321") != null }

        screen.findViewById<EditText>(R.id.et_login_verification).setText(server.backend.accounts.lastSmsCode("987654321"))
        screen.findViewById<TextView>(R.id.bt_login_vertification).performClick()
        runUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // The cellphone on the signed-in uid's record shows that the account was created for this
        // number.
        assertEquals("987654321", server.backend.accounts.user(UserInfoManager.getUserId()).cellphone)
    }

    /** Opens the login screen and waits for its consent dialog. */
    private fun consentDialog(): Pair<FragmentActivity, ProtocolDialog> {
        PRouter.open(app, "/login/login")
        val screen = open(nextScreen()) as FragmentActivity
        var protocol: ProtocolDialog? = null
        // The dialog is added after the screen starts, so it is waited for rather than read at
        // once.
        runUntil { screen.supportFragmentManager.fragments.filterIsInstance<ProtocolDialog>().firstOrNull().also { protocol = it } != null }
        return screen to protocol!!
    }

    @Test
    fun consentDialogsLinksOpenTheAgreementAndThePrivacyPage() {
        val content = consentDialog().second.requireView().findViewById<TextView>(R.id.tvContent)
        val text = content.text as Spanned
        // Sorted by start position, the agreement link comes first and the privacy link second,
        // matching the zip's order; zip pairs only as many items as both lists have.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        for ((link, page) in links.zip(listOf("《用戶協議》" to "lanprotocol_sc.html", "《隱私政策》" to "Privacy_sc.html"))) {
            assertEquals(page.first, text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
            // Clicking a link starts a web screen, and its WebView must have loaded the named
            // packaged page.
            link.onClick(content)
            val web = open(nextScreen()).findViewById<WebView>(R.id.web_content)
            assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/android_asset/" + page.second))
        }
    }

    @Test
    fun googleSignInThroughItsStandInLogsIn() {
        // The account set here is cleared by the @After method after every test.
        GoogleSignIn.account = GoogleSignInAccount("google-id-token", setOf(Scope("openid")))
        val (screen, protocol) = consentDialog()
        protocol.requireView().findViewById<TextView>(R.id.btnConfirm).performClick()
        screen.findViewById<View>(R.id.cl_google).performClick()
        val signIn = nextScreen()
        // Returns RESULT_OK with an empty intent for the sign-in intent that was started, as the
        // sign-in screen's answer.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, Intent())
        runUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // The backend stores the account as "google:" plus the token, which shows the token
        // reached the server.
        assertEquals("google:google-id-token", server.backend.accounts.user(UserInfoManager.getUserId()).account)
    }

    @After
    fun signOutOfTheStandIn() {
        GoogleSignIn.account = null
    }

    @Test
    fun pickedAreaCodeComesBackToTheLoginScreen() {
        PRouter.open(app, "/login/loginbyverification")
        val login = open(nextScreen())
        login.findViewById<TextView>(R.id.tv_choose_areacode).performClick()
        val request = nextScreen()
        val picker = open(request)
        val list = picker.findViewById<RecyclerView>(R.id.recyclerview)
        // Lets the RecyclerView lay out its rows, so childCount counts them.
        shadowOf(Looper.getMainLooper()).idle()
        // Only rows that are laid out are searched, so the Macau row must be among them.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_item_name)?.text == "澳門" }
        row.performClick()
        // Tapping a row finishes the picker at once, without any wait.
        assertTrue(picker.isFinishing)
        // The picker's result code and intent are handed to the login screen here, for the request
        // intent it started.
        shadowOf(login).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("+853", login.findViewById<TextView>(R.id.tv_choose_areacode).text.toString())
    }

    /** A later letter on the picker's side bar brings that letter's header row to the top. */
    @Test
    fun sideBarLetterScrollsToItsHeader() {
        PRouter.open(app, "/login/loginbyverification")
        open(nextScreen()).findViewById<TextView>(R.id.tv_choose_areacode).performClick()
        val picker = open(nextScreen())
        shadowOf(Looper.getMainLooper()).idle()
        val side = picker.findViewById<View>(R.id.side)
        // "M" is the 13th of the bar's 27 letters.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, side.width / 2f, side.height * 12.5f / 27, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val top = picker.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0)
        // After the scroll, the first laid-out child must be the row whose letter header reads M.
        assertEquals("M", top.findViewById<TextView>(R.id.tv_letter)?.text?.toString())
    }

    @Test
    fun passwordLoginReachesMainAndTheNextStartLogsInByItself() {
        val user = server.backend.accounts.register("912345678", "secret123", "Ann")
        PRouter.open(app, "/login/loginbyphone")
        val login = open(nextScreen())
        login.findViewById<EditText>(R.id.etUserId).setText("912345678")
        login.findViewById<EditText>(R.id.etPassWord).setText("secret123")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        // A successful login starts MainActivity, which is checked before it is opened.
        val main = nextScreen()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        open(main)
        // The user info is loaded only after the main screen opens.
        runUntil { UserInfoManager.getUserInfo() != null }
        assertEquals("Ann", UserInfoManager.getUserInfo()!!.nickname)

        // A second splash start with the saved login goes straight to the main screen, keeping the
        // same uid.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
        assertEquals(user.uid, UserInfoManager.getUserId())
    }

    @Test
    fun mainScreensSignInDialogSignsToday() {
        val user = server.backend.accounts.register("912345670", "secret123", "Bo")
        PRouter.open(app, "/login/loginbyphone")
        val login = open(nextScreen())
        login.findViewById<EditText>(R.id.etUserId).setText("912345670")
        login.findViewById<EditText>(R.id.etPassWord).setText("secret123")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        val main = open(nextScreen()) as FragmentActivity
        var dialog: SignDialog? = null
        // The sign-in dialog appears by itself after the main screen opens.
        runUntil { main.supportFragmentManager.fragments.filterIsInstance<SignDialog>().firstOrNull().also { dialog = it } != null }
        runUntil { UserInfoManager.getUserInfo() != null }
        // Coins are read before signing so that the reward can be added to them later.
        val coins = UserInfoManager.getUserInfo()!!.coin.toLong()
        dialog!!.requireView().findViewById<Button>(R.id.btnSign).performClick()
        runUntil { server.backend.start.signedToday(user.uid) }
        assertTrue(server.backend.start.signedToday(user.uid))
        // A first sign-in is day 1 of the run: the coins shown grow by that day's reward.
        val success = dialog!!.requireView().findViewById<View>(R.id.rl_sign_success)
        runUntil { success.visibility == View.VISIBLE }
        // signRewards holds the reward for each day, with index 0 for the first day; for example,
        // 100 coins and a reward of 10 expect "110".
        val dayOne = (server.backend.catalogue["signRewards"] as List<*>)[0] as Number
        // The comparison is between strings, so the coin value must be the plain decimal text of
        // the sum.
        assertEquals((coins + dayOne.toLong()).toString(), UserInfoManager.getUserInfo()!!.coin)
    }
}
