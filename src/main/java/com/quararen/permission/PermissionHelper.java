/*
 * requestPermissions asks for every key of the map through RxPermissions and gathers all the
 * answers into one list. It then calls the callback once, with either onGranted or onDenied
 * carrying the refused names and their reasons. The request overloads build a map with null
 * reasons, so their onDenied always gets an empty tips string.
 */
package com.quararen.permission;

import androidx.fragment.app.FragmentActivity;

import com.quararen.permission.tbruyelle.rxpermissions2.Permission;
import com.quararen.permission.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Asks the user for permissions for an activity and reports once all are answered.
 */
public class PermissionHelper {
    /**
     * Bound to the constructor's activity, whose support fragment manager hosts the request.
     */
    private final RxPermissions rxPermissions;

    public PermissionHelper(FragmentActivity activity) {
        rxPermissions = new RxPermissions(activity);
    }

    /**
     * permissions maps each permission to the reason shown when it is refused.
     */
    public void requestPermissions(final Map<String, String> permissions, final PermissionCallback callback) {
        // toList waits for an answer to every permission, so the callback runs once after the user
        // has answered them all. On an error the stack trace is printed and no callback runs.
        rxPermissions.requestEach(permissions.keySet().toArray(new String[0]))
                .toList()
                .subscribe(answers -> {
                    if (callback == null) {
                        return;
                    }
                    StringBuilder denied = new StringBuilder();
                    StringBuilder tips = new StringBuilder();
                    for (Permission answer : answers) {
                        if (answer.granted) {
                            continue;
                        }
                        // Names are joined in the order asked. For example, if CAMERA and
                        // RECORD_AUDIO are both refused, this gives "CAMERA,RECORD_AUDIO". A null
                        // reason adds nothing to tips, so tips can hold fewer entries than the
                        // names, or none.
                        denied.append(denied.length() > 0 ? "," : "").append(answer.name);
                        String tip = permissions.get(answer.name);
                        if (tip != null) {
                            tips.append(tips.length() > 0 ? "," : "").append(tip);
                        }
                    }
                    // An empty map yields an empty answer list, which counts as all granted.
                    if (denied.length() == 0) {
                        callback.onGranted();
                    } else {
                        callback.onDenied(denied.toString(), tips.toString());
                    }
                }, Throwable::printStackTrace);
    }

    public void request(Set<String> permissions, PermissionCallback callback) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String permission : permissions) {
            // A null value means no reason is shown for that permission.
            map.put(permission, null);
        }
        requestPermissions(map, callback);
    }

    public void request(String permission, PermissionCallback callback) {
        request(Collections.singleton(permission), callback);
    }
}
