package com.quararen.idialog.cancelable

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Observes a dialog fragment's lifecycle to apply whether the dialog can be cancelled.
 */
interface ICancelableHandler : DefaultLifecycleObserver
