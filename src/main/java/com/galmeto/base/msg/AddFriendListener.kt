package com.galmeto.base.msg

/**
 * Outcome of making sure a peer is a friend before a one-to-one message goes out.
 */
interface AddFriendListener {
    fun onAddFail(code: Int, dec: String)

    fun onAddSuccess()
}
