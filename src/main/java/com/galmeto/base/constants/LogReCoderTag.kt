package com.galmeto.base.constants

/**
 * 陪聊日志Tag
 */
val LogReCoderTag_peiliao = "peiliao"

// The other forms callers import the tag under.
@JvmName("logReCoderTagPeiliaoFun") fun getLogReCoderTag_peiliao() = LogReCoderTag_peiliao
val logReCoderTag_peiliao @JvmName("logReCoderTagPeiliao") get() = LogReCoderTag_peiliao
