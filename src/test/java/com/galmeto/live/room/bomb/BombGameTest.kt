package com.galmeto.live.room.bomb

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A bet on a camp of the three-camp card game is taken by the server and settled by the round the server deals (the round runs on the server's clock, so this test takes up to a minute). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BombGameTest {
    @get:Rule
    val server = BackendRule()

    private fun second() = System.currentTimeMillis() / 1000 % 60

    @Test
    fun betIsSettledByTheServersDeal() {
        val app: Application = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val player = server.backend.accounts.register("200", "pw", "player").apply { coins = 1000 }
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = player.uid; token = player.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = player.uid.toString(); coin = "1000" })
        while (second() !in 3..30) Thread.sleep(100)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val game = BombFragment().apply {
            arguments = Bundle().apply { putString("auid", anchor.uid.toString()); putSerializable("entermodel", EntenModel()) }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, game).commitNow()
        val balance = game.requireView().findViewById<TextView>(R.id.game_recharge)
        tick { balance.text.toString() == "1000" }
        game.requireView().findViewById<RadioButton>(R.id.rb_chouma_a).isChecked = true
        game.requireView().findViewById<View>(R.id.scrollSiMaYi).performClick()
        tick { balance.text.toString() == "900" }
        assertEquals(900L, player.coins)

        // The cards are dealt at second 43 and the reward is asked for from second 52.
        tick(70) { second() in 57..59 }
        val won = server.backend.gifts.lastWinner("sg", "") == 1
        assertEquals(if (won) 1100L else 900L, player.coins)
        assertEquals(if (won) "1100" else "900", balance.text.toString())
    }

    /** Lets real time pass with the game's one-second ticks until the condition holds. */
    private fun tick(seconds: Int = 10, until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!until() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
