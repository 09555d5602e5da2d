package com.galmeto.base.bean

/**
 * 封禁用户
 */
data class BlockUser(val auid: String = "",val nickname: String = "",val avatar: String = "")
