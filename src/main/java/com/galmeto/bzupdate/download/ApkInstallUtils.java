/*
 * Turns the APK file into a content URI through FileProvider and opens it with a view intent typed
 * as an Android package. authority must match a FileProvider declared for a path that holds the
 * file.
 */
package com.galmeto.bzupdate.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer, shared through the app's FileProvider.
 */
public class ApkInstallUtils {

    public static void installApk(Context context, File apkFile, String authority) {
        Uri uri = FileProvider.getUriForFile(context, authority, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
