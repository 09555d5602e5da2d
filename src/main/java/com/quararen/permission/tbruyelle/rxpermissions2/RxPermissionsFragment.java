/*
 * Holds one PublishSubject for each permission name that is waiting for an answer. request() asks
 * the platform under a fixed request code. onRequestPermissionsResult sends each returned name's
 * result to its subject, completes the subject and removes it, so a later request for the same
 * name gets a fresh subject.
 */
package com.quararen.permission.tbruyelle.rxpermissions2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

/**
 * A fragment without a view that asks the platform for permissions and passes each answer to
 * the subject waiting for it.
 */
public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;

    /**
     * Keyed by name, so two pending requests for one permission share a subject and both get its
     * single answer.
     */
    private final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

    PublishSubject<Permission> subjectFor(String permission) {
        PublishSubject<Permission> subject = subjects.get(permission);
        if (subject == null) {
            subject = PublishSubject.create();
            subjects.put(permission, subject);
        }
        return subject;
    }

    @SuppressWarnings("deprecation")
    void request(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code belong to someone else and are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> subject = subjects.remove(permissions[i]);
            // Names that have no waiting subject are skipped.
            if (subject == null) {
                continue;
            }
            boolean granted = grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            // The rationale flag is read after the user's answer, so it tells whether the system
            // would ask again.
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}
