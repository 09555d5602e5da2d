/*
 * Keeps the blocked-user list in shared preferences as a JSON array and mirrors it in currentList.
 * getBlockUser and addToBlockUserJson reload from storage whenever the cache is null or empty.
 * Each change rewrites the whole list under the same key. removeBlockUser works only on a cache
 * that is already loaded.
 */
package com.galmeto.base.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.BlockUser
import com.galmeto.base.constants.SPConstant
import java.util.concurrent.CopyOnWriteArrayList

object BlockSp {
    private val gson: Gson by lazy { Gson() }

    /**
     * The list is copy-on-write, so forEach in removeBlockUser walks a snapshot and removing
     * inside it does not throw.
     */
    private var currentList: CopyOnWriteArrayList<BlockUser>? = null

    fun addToBlockUserJson(user: BlockUser) {

        if (currentList == null || currentList!!.isEmpty()) {
            val userJsonStr =
                SpUtil.getInstance(SPConstant.User.spName)
                    .getString(SPConstant.User.BLOCK_USER, "[]")
            val blockUserList = gson.fromJson<ArrayList<BlockUser>>(
                userJsonStr,
                object : TypeToken<ArrayList<BlockUser>>() {}.type
            )
            currentList = CopyOnWriteArrayList<BlockUser>()
            currentList!!.addAll(blockUserList)
        }
        // Duplicates are not checked, so adding the same user twice stores it twice.
        currentList!!.add(user)
        SpUtil.getInstance(SPConstant.User.spName)
            .putString(
                SPConstant.User.BLOCK_USER,
                gson.toJson(currentList)
            )
    }

    val blockUser: CopyOnWriteArrayList<BlockUser> @JvmName("blockUserProperty") get() = getBlockUser()
    fun getBlockUser(): CopyOnWriteArrayList<BlockUser> {
        if (currentList == null || currentList!!.isEmpty()) {
            val userJsonStr =
                SpUtil.getInstance(SPConstant.User.spName)
                    .getString(SPConstant.User.BLOCK_USER, "[]")
            val blockUserList = gson.fromJson<ArrayList<BlockUser>>(
                userJsonStr,
                object : TypeToken<ArrayList<BlockUser>>() {}.type
            )
            currentList = CopyOnWriteArrayList<BlockUser>()
            currentList!!.addAll(blockUserList)
            return currentList!!
        } else {
            return currentList!!
        }

    }

    fun removeBlockUser(id: String) {
        // If nothing has loaded the cache, currentList is null and nothing is removed or saved.
        // Every entry whose auid matches is removed, with one write per match.
        currentList?.forEach {
            if (it.auid == id) {
                currentList!!.remove(it)
                SpUtil.getInstance(SPConstant.User.spName)
                    .putString(
                        SPConstant.User.BLOCK_USER,
                        gson.toJson(currentList)
                    )
            }
        }
    }


}
