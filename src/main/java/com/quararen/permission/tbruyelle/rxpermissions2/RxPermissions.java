/*
 * requestEach checks each permission against the activity and answers held ones at once. Each
 * missing one is tied to a subject kept by a viewless RxPermissionsFragment, which is found or
 * added under a fixed tag. All missing permissions are then asked for in one system request. The
 * answers are concatenated in the order asked, so a held permission after a missing one is emitted
 * only after it. Because of defer, nothing is checked or requested until subscription, and each
 * subscription repeats the work.
 */
package com.quararen.permission.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Asks for permissions for an activity and gives the answers as an Observable.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * One Permission for each name: those held at once, the others when the user has answered.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Observable<Permission>> answers = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            RxPermissionsFragment fragment = fragment();
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    answers.add(Observable.just(new Permission(permission, true, false)));
                } else {
                    // The subject is created and stored before request() runs, so the fragment
                    // finds it when the result comes back.
                    answers.add(fragment.subjectFor(permission));
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                // When every permission is already held, no system request is made.
                fragment.request(missing.toArray(new String[0]));
            }
            return Observable.concat(answers);
        });
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            // commitNow adds the fragment synchronously, so it can request straight away and the
            // next call finds it by tag.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
