/*
 * Declares the start, stop and cancel calls for voice recording, plus a cancelled flag.
 */
package com.galmeto.chatinput.voice

interface IVoiceRecord {
    fun startRecord()
    fun stopRecord()

    fun cancelRecord()

    fun setCancelled(isCancelled: Boolean)

}
