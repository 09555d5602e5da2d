/*
 * Runs one pick as a fragment with no UI that is added to the activity. onCreate checks the job's
 * permissions and either requests them or starts the pick; onRequestPermissionsResult continues or
 * reports the first refused permission; onActivityResult turns the answer into files. A successful
 * answer is converted by job.result on a new thread, and the callback is posted back to the main
 * looper. The job and callback live only in fields, so a fragment re-created by the system has
 * neither and removes itself.
 */
package com.fenrinor.mediapicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Invisible fragment that asks for the permissions a pick needs, starts the picking activity and
 * turns its answer into local files for the PickCallback, then removes itself.
 */
public class PickFragment extends Fragment {

    /**
     * The tag only labels the fragment in the manager; launch does not look up an existing
     * fragment by it.
     */
    private static final String TAG = "com.fenrinor.mediapicker.PickFragment";
    /**
     * These codes tell this fragment's permission answer from its activity answer; answers
     * carrying any other code are ignored.
     */
    private static final int REQUEST_PERMISSION = 7301;
    private static final int REQUEST_PICK = 7302;

    /** One pick: its permissions, the intent that starts it and how its answer becomes files. */
    abstract static class Job {
        String[] permissions() {
            return new String[0];
        }

        /** The intent to start, or null when none can be made. */
        @Nullable
        abstract Intent intent(Context context);

        /** Runs off the main thread. */
        abstract List<String> result(Context context, @Nullable Intent data) throws IOException;

        /** Undoes what intent made, when the pick ends without an answer. */
        void cancelled(Context context) {
        }
    }

    /**
     * Carries the callback from the worker thread back to the main thread, where PickCallback is
     * promised to run.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Job job;
    private PickCallback callback;

    static void launch(FragmentActivity activity, Job job, PickCallback callback) {
        PickFragment fragment = new PickFragment();
        fragment.job = job;
        fragment.callback = callback;
        // commitAllowingStateLoss lets a launch go ahead even after the activity has saved its
        // state, where commit would throw.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (job == null) {
            // re-created by the system without its pick: nothing to answer
            finish();
            return;
        }
        for (String permission : job.permissions()) {
            // One missing permission is enough to request the job's whole list.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(job.permissions(), REQUEST_PERMISSION);
                return;
            }
        }
        startPick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) return;
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as refused. Only the first refused permission is
            // reported, and the pick ends without starting.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissonNotGet(permissions[i]);
                finish();
                return;
            }
        }
        startPick();
    }

    private void startPick() {
        Intent intent = job.intent(requireContext());
        if (intent == null) {
            callback.onCancel();
            finish();
            return;
        }
        // When no app can handle the intent, the job undoes its preparation (for the camera, its
        // gallery entry) and the pick reports a cancel.
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            job.cancelled(requireContext());
            callback.onCancel();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != Activity.RESULT_OK) {
            job.cancelled(requireContext());
            callback.onCancel();
            finish();
            return;
        }
        // The application context, job and callback are captured before finish, so the worker
        // thread needs nothing from the fragment, which may already be detached when result runs.
        final Context context = requireContext().getApplicationContext();
        final Job pick = job;
        final PickCallback answer = callback;
        finish();
        new Thread(() -> {
            List<String> paths;
            try {
                paths = pick.result(context, data);
            } catch (IOException | RuntimeException e) {
                paths = null;
            }
            final List<String> result = paths;
            MAIN.post(() -> {
                if (result == null || result.isEmpty()) {
                    answer.onCancel();
                } else {
                    answer.onSuccess(result);
                }
            });
        }).start();
    }

    private void finish() {
        if (isAdded()) {
            // isAdded keeps a fragment that is no longer attached from starting another remove
            // transaction.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** A new file in the app's cache for picked media. */
    static File newFile(Context context, String prefix, String extension) {
        // Picked files share the mediapicker folder in the cache; each name is the prefix plus the
        // current time in milliseconds and the extension, for example IMG_ followed by the
        // timestamp and .jpg.
        File dir = new File(context.getCacheDir(), "mediapicker");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + "." + extension);
    }

    /** Copies the content at uri into a new cache file and returns it. */
    static File copy(Context context, Uri uri, String prefix, String defaultExtension) throws IOException {
        // The extension comes from the content's MIME type, for example image/png gives png; when
        // none is found, the caller's default is used.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = newFile(context, prefix, extension != null ? extension : defaultExtension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream becomes an IOException, which PickFragment reports as a cancel.
            if (in == null) throw new IOException("cannot read " + uri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return file;
    }
}
