package com.tortenex.deviceunique.interfaces

/**
 * Answer of OAIDHelper.requestUuid: the device id, once it is known.
 */
interface IgetUUIDListener {
    fun onGetUUID(uuid: String)
}
