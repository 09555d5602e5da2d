/*
 * Contract the gift queue relies on: a view is checked for idleness and fit, handed gifts, and
 * cleared.
 */
package com.galmeto.live.room.giftAnimation.anim

import androidx.annotation.WorkerThread
import com.galmeto.base.bean.GiftAnimationModel

interface IgiftView {
    @WorkerThread
    fun display(giftModel: GiftAnimationModel)

    @WorkerThread
    fun isIdle():Boolean

    @WorkerThread
    fun canDisplay(giftModel: GiftAnimationModel):Boolean

    fun clear()
}
