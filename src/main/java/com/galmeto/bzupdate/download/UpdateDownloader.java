/*
 * Downloads an update APK with okdownload into the update directory, forwards progress and outcome
 * to an IupdateDialogCallBack and installs the file once it is finished. download stores the toast
 * setting and calls startDownload, which either installs a file this instance already finished or
 * builds a fresh DownloadTask and enqueues it. The only completion record is the in-memory
 * downloadFinished flag, set by the completed callback and cleared on error or deletion, so a new
 * instance always downloads again. installDownloadedApk and cancelAndDelete use the apkFile and
 * installAuthority saved by the last download call.
 */
package com.galmeto.bzupdate.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.quararen.ut.constans.FileConstants;
import com.galmeto.bzupdate.R;
import com.galmeto.bzupdate.download.callback.IupdateDialogCallBack;

import java.io.File;

public class UpdateDownloader {
    String installAuthority;
    File apkFile;
    private Context context;
    private boolean downloadFinished = false;
    /**
     * When false, toasts are skipped and completed does not start installation on its own.
     */
    private boolean showToast = true;

    public UpdateDownloader(Context context) {
        this.context = context;
    }

    DownloadTask downloadTask;

    private boolean fileExists(File file) {
        return file.exists();
    }

    private void deleteApkFile(File file) {
        // Cleared first so neither the early return in startDownload nor installDownloadedApk
        // treats the deleted file as finished.
        downloadFinished = false;
        if (file.exists()) {
            file.delete();
        }
    }

    private String getDownloadDir() {
        return FileConstants.UPDATE_APK_DIR;
    }

    private String getApkFileName(String version) {
        return  version + "update.apk";

    }

    private void installApk(File apkFile, String authority) {
        ApkInstallUtils.installApk(context, apkFile, authority);
    }


    @SuppressLint("CheckResult")
    private void startDownload(String version, String url, String authority, IupdateDialogCallBack callBack) {
        // Joined with File.separator; for example, version "2.0" gives the file "2.0update.apk"
        // inside UPDATE_APK_DIR.
        File apkFile = new File(getDownloadDir() + File.separator + getApkFileName(version));
        installAuthority = authority;
        this.apkFile = apkFile;

        // Only a download finished by this same instance counts here; the APK is then installed at
        // once, with no toast and no callback.
        if (apkFile.exists() && downloadFinished) {
            installApk(apkFile, authority);
            return;
        }
        if (showToast) Toast.makeText(context, "downloading", Toast.LENGTH_SHORT).show();


        // A new task replaces the field on every call. With pass-if-completed off, an existing
        // complete file is fetched again rather than reported as done.
        downloadTask = new DownloadTask.Builder(url, new File(getDownloadDir()))
                .setFilename(getApkFileName(version))
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();

        downloadTask.enqueue(new DownloadListener3() {
            @Override
            protected void started(@NonNull DownloadTask task) {

                callBack.onStart();
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                callBack.onProgress(currentOffset, totalLength);

            }

            @Override
            protected void completed(@NonNull DownloadTask task) {

                if (showToast) Toast.makeText(context, R.string.update_finsih, Toast.LENGTH_SHORT).show();
                callBack.onResult(true);
                // downloadFinished is set only when the file is actually present, which the early
                // return in startDownload and installDownloadedApk both depend on.
                if (fileExists(apkFile)) {
                    downloadFinished = true;
                    if (showToast) installApk(apkFile, authority);
                }
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                // Clearing the flag keeps installDownloadedApk and the early return from using a
                // failed file.
                downloadFinished = false;
                if (showToast) Toast.makeText(context, R.string.update_error, Toast.LENGTH_SHORT).show();
                callBack.onResult(false);
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {

                callBack.onCancel();
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {

            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {

            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }
        });


    }

    /**
     * 下载apk
     *
     * @param downloadUrl    下载地址
     * @param isShowToast    是否弹出提示
     */

    public void download(String version, String downloadUrl, String authority, boolean isShowToast, IupdateDialogCallBack callBack) {
        this.showToast = isShowToast;
        startDownload(version, downloadUrl, authority, callBack);
    }


    /**
     * 安装已经下载的apk
     */
    public void installDownloadedApk() {
        // Refuses unless a download call has supplied an authority and a file, that file exists,
        // and completed has set downloadFinished.
        if (TextUtils.isEmpty(installAuthority) || apkFile == null || !apkFile.exists() || !downloadFinished) {
            if (showToast) Toast.makeText(context, "下载未完成", Toast.LENGTH_SHORT).show();
            return;
        }
        installApk(apkFile, installAuthority);
    }

    /**
     * 取消并删除下载好的apk
     */
    public void cancelAndDelete() {
        if (downloadTask != null) downloadTask.cancel();
        if (apkFile != null) deleteApkFile(apkFile);
    }
}
