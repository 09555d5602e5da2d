/*
 * Adds default hooks for activity results and touch events to the lifecycle observer contract; the
 * touch hook returns false unless overridden.
 */
package com.quararen.idialog.outlifecycle

import android.content.Intent
import android.view.MotionEvent

/**
 * Activity 生命周期观察者
 */
interface OutLifecycleActivityObserver : OutLifecycleObserver {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
