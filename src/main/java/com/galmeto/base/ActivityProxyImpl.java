/*
 * Republishes every lifecycle event of the wrapped activity on a subject, so bindUntilEvent can
 * end Rx streams at a chosen event. It also creates the permission helper lazily and remembers the
 * one object it last registered on the default EventBus. The constructor wires the subject only
 * when the activity is a LifecycleOwner. Nothing in this class calls onDestroy, so the host screen
 * has to call it for the remembered subscriber to be unregistered.
 */
package com.galmeto.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quararen.permission.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.subjects.PublishSubject;

/**
 * Does the work BaseActivity delegates: EventBus registration (undone on destroy), the
 * permission helper, and lifecycle events for bindUntilEvent.
 */
public class ActivityProxyImpl implements IActivityProxy {

    private final Activity activity;
    /**
     * The subject has no replay. A stream bound after its event has already passed stays alive
     * until that event comes again.
     */
    private final PublishSubject<Lifecycle.Event> lifecycleSubject = PublishSubject.create();
    /**
     * Built on the first getPermissionHelper call and reused after that.
     */
    private PermissionHelper permissionHelper;
    /**
     * Holds only the latest registered object. Registering a second one overwrites it, so
     * onDestroy unregisters just that last one.
     */
    private Object eventBusSubscriber;

    public ActivityProxyImpl(Activity activity) {
        this.activity = activity;
        // Without a LifecycleOwner no event ever reaches the subject, and every bindUntilEvent
        // transformer leaves its stream running.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    lifecycleSubject.onNext(event);
                }
            });
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Skipped when nothing is registered or the object was already removed through
        // unregisterEventBus.
        if (eventBusSubscriber != null) unregisterEventBus(eventBusSubscriber);
    }

    @Override
    public void changeTheme() {
        // recreate sends the whole screen through destroy and create again.
        activity.recreate();
    }

    @Override
    public PermissionHelper getPermissionHelper() {
        // The cast needs a FragmentActivity; any other Activity throws ClassCastException here.
        if (permissionHelper == null) permissionHelper = new PermissionHelper((FragmentActivity) activity);
        return permissionHelper;
    }

    @Override
    public void registerEventBus(Object obj) {
        // The check stops a repeated call for the same object from making EventBus throw for a
        // double registration.
        if (!EventBus.getDefault().isRegistered(obj)) EventBus.getDefault().register(obj);
        eventBusSubscriber = obj;
    }

    @Override
    public void unregisterEventBus(Object obj) {
        if (EventBus.getDefault().isRegistered(obj)) EventBus.getDefault().unregister(obj);
        // Cleared only for the same instance, so unregistering some other object keeps onDestroy's
        // cleanup of the remembered one.
        if (eventBusSubscriber == obj) eventBusSubscriber = null;
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull final Lifecycle.Event event) {
        // For example, ON_DESTROY ends the stream at the first ON_DESTROY, while ON_PAUSE and the
        // other events are filtered out.
        return new LifecycleTransformer<>(lifecycleSubject.filter(e -> e == event));
    }
}
