package com.galmeto.module.chat.event

/**
 * Posted when the user answers a guild invite card: 1 accepted, 0 refused.
 */
class EventInvite(@JvmField var type: Int)
