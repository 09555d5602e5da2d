package com.galmeto.base.helper.soundpool

import com.galmeto.base.R

/**
 * Raw sounds played through MediaManager.
 */
class MediaResConfig {
    companion object {
        val EFFECT_COIN_REWORD = R.raw.reword_coin
    }
}
