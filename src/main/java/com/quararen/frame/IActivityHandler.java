package com.quararen.frame;

import android.app.Activity;

/**
 * A screen (activity or fragment) as seen by code that must not hold it directly, e.g. view
 * models that keep it in a WeakReference and need its Activity for SDK calls.
 */
public interface IActivityHandler {

    /**
     * The Activity of the screen; null once a fragment is detached.
     */
    Activity getActivityContext();
}
