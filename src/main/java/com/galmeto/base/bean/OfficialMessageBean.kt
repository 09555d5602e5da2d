package com.galmeto.base.bean

/**
 * The official message list's name for an official message: the same OfficialMsgBean.
 */
typealias OfficialMessageBean = OfficialMsgBean
