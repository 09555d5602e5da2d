package com.galmeto.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.quararen.permission.PermissionHelper;

/**
 * What a screen hands to its ActivityProxyImpl: theme, permissions, EventBus registration and
 * binding Rx streams to its lifecycle.
 */
public interface IActivityProxy {

    void changeTheme();

    PermissionHelper getPermissionHelper();

    void registerEventBus(Object obj);

    void unregisterEventBus(Object obj);

    <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event);
}
