package com.galmeto.base.constants

/**
 * 陪聊日志Tag
 */
val LogReCoderTag_peiliao = "peiliao"
