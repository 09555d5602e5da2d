package com.quararen.peiliao.mode

/**
 * Envelope of the call's RTM texts (invitation content and response, channel messages): a code
 * from the table in constans and its payload.
 */
class PeiLiaoMsgBeen<T>(var code: Int = 0, var data: T? = null)
