package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.content.Context
import com.galmeto.base.service.config.ConfigReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.tortenex.deviceunique.UUIDUtils

/**
 * Reports a step of the start/login flow (its type number) for this device.
 */
object StatisticUtil {
    @SuppressLint("CheckResult")
    fun staticBehavior(context: Context?, type: Int) {
        val ctx = context ?: return
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
            .staticBehavior(UUIDUtils.getDeviceUuid(ctx), type)
            .subscribe({}, {})
    }
}
