/*
 * Keeps every activity created after register(app) in creation order and drops it on destroy, so
 * the list's end is the current one. One static instance holds the list, and the lookups and
 * finish methods all read it. Finishing only requests the end: an activity leaves the list later,
 * when its destroy callback runs. Activities created before register are never tracked.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities, kept from the Application's lifecycle callbacks (m(app)); the
 * last created one is on top.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> stack = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * The newest live activity of the given class, or null.
     */
    public static Activity getActivity(Class<?> cls) {
        List<Activity> stack = INSTANCE.stack;
        for (int i = stack.size() - 1; i >= 0; i--) {
            // Exact class match, so an activity whose class is a subclass of cls is not returned.
            if (stack.get(i).getClass() == cls) {
                return stack.get(i);
            }
        }
        return null;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity currentActivity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Activity getCurrentActivity() {
        return currentActivity();
    }

    public Activity getTopActivity() {
        return currentActivity();
    }

    public void finishCurrentActivity() {
        Activity top = currentActivity();
        if (top != null) {
            top.finish();
        }
    }

    public void finishAll() {
        // Loops over a copy because onActivityDestroyed edits stack.
        for (Activity activity : new ArrayList<>(stack)) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        finishAll();
    }

    /**
     * Finishes the activities above the newest one of the given class.
     */
    public void popToActivity(Class<?> cls) {
        Activity target = getActivity(cls);
        if (target == null) {
            return;
        }
        // Walks down from the top until target: with stack A, B, C, D and target B, it finishes D
        // then C and leaves A and B.
        for (int i = stack.size() - 1; i >= 0 && stack.get(i) != target; i--) {
            stack.get(i).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Appended, so the newest is last, the end that currentActivity reads.
        stack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
