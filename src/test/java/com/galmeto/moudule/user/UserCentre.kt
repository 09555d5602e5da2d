package com.galmeto.moudule.user

import android.os.Looper
import backend.Accounts
import backend.Backend
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.net.URLEncoder

/**
 * One backend stand-in for all user-centre tests: the app's HTTP clients are made once per
 * process with the host they first see, so every test in the process talks to the same server.
 */
object UserCentre {
    val backend: Backend by lazy { Backend.start(0) }

    /** Points the app at the backend and signs in a new user by password, as the login screen does. */
    fun signIn(phone: String, password: String = "secret1", nickname: String = "u$phone"): Accounts.User {
        System.setProperty("app.server", backend.url())
        EnvironmentConfig.init(RuntimeEnvironment.getApplication())
        val u = backend.accounts.register(phone, password, nickname)
        login(phone, password)
        return u
    }

    fun login(account: String, password: String): String {
        val answer = post("luckylive/login", "account" to account, "password" to password)
        val json = JsonParser.parseString(answer).asJsonObject
        if (json.get("code").asInt == 200) {
            EnvironmentConfig.onLogin(Gson().fromJson(json.get("data"), LoginModel::class.java))
        }
        return answer
    }

    fun post(path: String, vararg params: Pair<String, Any>): String {
        val c = URL(backend.url() + path).openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }.toByteArray())
        }
        return c.inputStream.bufferedReader().readText()
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    fun until(what: String = "condition", condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(5)
        }
    }

    fun uid(): Int = UserInfoManager.getUserId()

    private var waited = 0L

    /**
     * Lets time pass before a tap the app guards against double taps: the guard keeps the last
     * tap's clock time across tests while each test's clock starts anew, so every wait is longer
     * than all earlier waits together.
     */
    fun pauseBeforeTap() {
        waited = 2 * waited + 3_600_000
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(waited))
    }

    /** The signed-in user's info as the me page keeps it (setting centre). */
    fun loadUserInfo(u: Accounts.User) {
        val answer = JsonParser.parseString(post("q102/settingcenter", "uid" to u.uid, "token" to u.token)).asJsonObject
        UserInfoManager.updateUserInfo(Gson().fromJson(answer.get("data"), com.galmeto.base.bean.UserInfo::class.java))
    }
}

/** Lays a list out at phone size and returns its row views. */
fun androidx.recyclerview.widget.RecyclerView.rows(): List<android.view.View> {
    measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map { getChildAt(it) }
}
