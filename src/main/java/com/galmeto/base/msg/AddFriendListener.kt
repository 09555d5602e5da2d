package com.galmeto.base.msg

/**
 * Result of making sure a peer is an IM friend.
 */
interface AddFriendListener {
    fun onAddFail(code: Int, dec: String)
    fun onAddSuccess()
}
