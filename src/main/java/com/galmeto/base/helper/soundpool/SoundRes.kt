package com.galmeto.base.helper.soundpool

/**
 * A sound loaded into the SoundPool; streamId is the playing stream (0 when none).
 */
class SoundRes(val soundId: Int) {
    var streamId: Int = 0
}
