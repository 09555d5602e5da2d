/*
 * Reports connectivity to one optional callback: each broadcast received becomes a Boolean from
 * Utility.isNetworkConnected and is passed to listener, if one is set.
 */
package com.talbevia.live.activity.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galmeto.base.utils.Utility

class NetworkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.invoke(Utility.isNetworkConnected(context))
    }
    var listener : ((Boolean)->Unit)? = null

    fun setOnNetworkChangedListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

}
