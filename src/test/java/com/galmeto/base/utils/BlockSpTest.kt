/*
 * Adds two blocked users through BlockSp, starting from none stored. It then checks both the raw
 * stored value and BlockSp's own read-back, which must list the ids in insertion order.
 */
package com.galmeto.base.utils

import android.app.Application
import android.content.Context
import com.galmeto.base.bean.BlockUser
import com.google.gson.Gson
import com.quararen.ut.AppCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Blocked users are kept in the user preferences as a JSON list, starting from none stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockSpTest {
    @Test
    fun blockedUsersAreStoredInUserPreferences() {
        val app = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        BlockSp.addToBlockUserJson(BlockUser("11", "a"))
        BlockSp.addToBlockUserJson(BlockUser("12", "b"))

        // Reads the "blockUser" key of the "config:user" preferences directly, so the storage
        // format itself is checked: a JSON array that Gson maps back onto BlockUser.
        val stored = app.getSharedPreferences("config:user", Context.MODE_PRIVATE).getString("blockUser", null)
        val users = Gson().fromJson(stored, Array<BlockUser>::class.java).map { it.auid }
        assertEquals(listOf("11", "12"), users)
        assertEquals(listOf("11", "12"), BlockSp.getBlockUser().map { it.auid })
    }
}
