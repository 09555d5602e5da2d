package com.quararen.peiliao.mgr

import com.google.gson.reflect.TypeToken
import com.quararen.json.JsonUtil
import com.quararen.peiliao.mode.PeiLiaoMsgBeen

/**
 * Reads an RTM text as a [PeiLiaoMsgBeen] whose data is of class clazz; null for empty or
 * unreadable text.
 */
fun <T> parseMsg(json: String?, clazz: Class<T>): PeiLiaoMsgBeen<T>? {
    if (json.isNullOrEmpty()) return null
    return try {
        JsonUtil.fromJson(json, TypeToken.getParameterized(PeiLiaoMsgBeen::class.java, clazz).type)
    } catch (e: Exception) {
        null
    }
}

fun <T> String.toMsgBeen(clazz: Class<T>): PeiLiaoMsgBeen<T>? = parseMsg(this, clazz)

/** The text an RTM message carries for code and data. */
fun msgText(code: Int, data: Any?): String = JsonUtil.toJson(PeiLiaoMsgBeen(code, data))
