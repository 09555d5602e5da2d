package com.quararen.idialog.outlifecycle

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Observer of lifecycle calls, including those a Lifecycle does not report.
 */
interface OutLifecycleObserver : DefaultLifecycleObserver
