/*
 * Runs the app's repositories against a local backend started for each test. The backend's address
 * reaches the app through the app.server system property, set before EnvironmentConfig.init. Each
 * call is awaited by pumping the main looper until a value or an error arrives. The tests cover
 * the host-config answer setting the hosts, and login then auto-login and user info. They also
 * cover the gift list coming from its saved copy after the backend stops, and a failed login
 * arriving as a RenovaceException.
 */
package com.galmeto.base.service

import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.peiliao.PeiliaoReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.renovace2.RenovaceException
import com.quararen.ut.AppCache
import io.reactivex.Observable
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import backend.Backend

/**
 * Repository calls against the backend stand-in: the host-config answer sets EnvironmentConfig's
 * hosts; login, auto-login and user info parse into the app's beans; the gift list falls back to its saved copy; a failure code ends the stream with the server's code and message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigAndLoginReposityTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start(0)
        // System properties are shared across the JVM, so tearDown clears this to keep it from
        // carrying over to other test classes.
        System.setProperty("app.server", backend.url())
        val app = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
    }

    @After
    fun tearDown() {
        System.clearProperty("app.server")
        backend.stop()
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 10 ms so results delivered through
     * it arrive. On timeout the observer comes back empty, so a caller's values()[0] or assertion
     * then fails.
     */
    private fun <T> await(o: Observable<T>): TestObserver<T> {
        val t = o.test()
        val end = System.currentTimeMillis() + 10000
        while (t.valueCount() == 0 && t.errorCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return t
    }

    @Test
    fun hostConfigAnswerSetsTheHosts() {
        // HOST_URL starts as a different address, so the assertion below passes only if applying
        // the answer replaces it.
        EnvironmentConfig.HOST_URL = "http://unused.example"
        val repo = ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
        val t = await(repo.getHostConfig(EnvironmentConfig.HOST_CONFIG!!))
        t.assertNoErrors()
        // The fetched answer is applied by hand through updateCahceConfig before the hosts are
        // checked.
        EnvironmentConfig.updateCahceConfig(t.values()[0])
        assertEquals(backend.host(), EnvironmentConfig.HOST_URL)
        assertEquals(backend.host(), EnvironmentConfig.HOST_WEB_URL)
        assertEquals("broadcast", EnvironmentConfig.IMSDK_BIGGROUDID)
    }

    @Test
    fun loginThenAutoLoginAndUserInfoComeBackAsTheAppsBeans() {
        val user = backend.accounts.register("5550002", "secret", "Mia")
        val repos = ReposityManager.getInstance()
        val login = await(repos.getReposity(LoginReposity::class.java).login("5550002", "secret")).values()[0]
        assertEquals(user.uid, login.uid)
        UserInfoManager.updateLoginModel(login)
        val again = await(repos.getReposity(LoginReposity::class.java).autoLogin(login.uid)).values()[0]
        assertEquals(user.token, again.token)
        val info = await(repos.getReposity(UserReposity::class.java).getUserInfo(login.uid)).values()[0]
        assertEquals("Mia", info.nickname)
    }

    @Test
    fun giftListFallsBackToTheSavedCopyWhenTheServerIsGone() {
        val user = backend.accounts.register("5550003", "pw", "Gia")
        UserInfoManager.updateLoginModel(com.galmeto.base.bean.LoginModel().apply { uid = user.uid; token = user.token })
        val repo = ReposityManager.getInstance().getReposity(PeiliaoReposity::class.java)
        val fetched = await(repo.getPeiliaoGiftList(user.uid)).values()[0]
        assertTrue(fetched.grabs.isNotEmpty())
        // With the backend stopped, the second fetch can only succeed from what the first one
        // saved, and its ids must match in the same order.
        backend.stop()
        val again = await(repo.getPeiliaoGiftList(user.uid))
        again.assertNoErrors()
        assertEquals(fetched.grabs.map { it.id }, again.values()[0].grabs.map { it.id })
    }

    @Test
    fun failureCodeBecomesTheAppError() {
        val repo = ReposityManager.getInstance().getReposity(LoginReposity::class.java)
        val t = await(repo.login("nobody", "secret"))
        // Logging in with an unregistered account must end in exactly one error, whose message is
        // the server's text.
        assertEquals(1, t.errorCount())
        val e = t.errors()[0]
        assertTrue(e is RenovaceException)
        assertEquals("wrong account or password", e.message)
    }
}
