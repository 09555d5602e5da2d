/*
 * Downloads an update APK through okdownload with resume support, reports each stage to an
 * IupdateDialogCallBack and can install the finished file. download records the toast setting and
 * hands off to startDownload. startDownload first asks okdownload's StatusUtil whether the file is
 * already complete, and otherwise enqueues a DownloadTask that is reused across calls. The
 * listener callbacks update the shared flags downloading and downloadComplete, which block a
 * second enqueue and gate installDownloadedApk. installDownloadedApk and cancelAndDelete rely on
 * apkFile and installAuthority set by an earlier download call.
 */
package com.galmeto.bzupdate.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.quararen.ut.AppCache;
import com.quararen.ut.constans.FileConstants;
import com.galmeto.bzupdate.R;
import com.galmeto.bzupdate.download.callback.IupdateDialogCallBack;

import java.io.File;

public class UpdateBreakPointDownloader {
    String installAuthority;
    File apkFile;
    private Context context;
    private boolean downloadFinished = false;
    /**
     * Set by each download call; when false, toasts are suppressed and completed does not start
     * installation, so a silent download has to be installed through installDownloadedApk.
     */
    private boolean showToast = true;
    private boolean downloadComplete = false;
    /**
     * True from the listener's started callback until completed, error or canceled runs;
     * startDownload returns before enqueueing while it is set.
     */
    private boolean downloading = false;

    public UpdateBreakPointDownloader(Context context) {
        this.context = context;
    }

    DownloadTask downloadTask;

    private boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * Also clears the completion flags, so installDownloadedApk refuses to run once the file is
     * removed.
     */
    private void deleteApkFile(File file) {
        if (file.exists()) {
            file.delete();
        }
        downloadComplete = false;
        downloadFinished = false;

    }

    private String getDownloadDir() {
        return FileConstants.BREAKPOINT_APK_DIR;
    }

    /**
     * For example, version "1.2.0" gives "1.2.0update.apk"; the same name feeds the StatusUtil
     * check and the task, so both refer to one file.
     */
    private String getApkFileName(String version) {
        return version + "update.apk";
    }

    private void installApk(File apkFile, String installAuthority) {
        ApkInstallUtils.installApk(context, apkFile, installAuthority);
    }


    @SuppressLint("CheckResult")
    private void startDownload(String version, String url, String installAuthority, IupdateDialogCallBack callBack) {
        File apkFile = new File(getDownloadDir() + getApkFileName(version));
        // Kept in fields so installDownloadedApk and cancelAndDelete can act on this file later.
        this.installAuthority = installAuthority;
        this.apkFile = apkFile;

        // okdownload's stored status tells whether this url's file in this directory has fully
        // downloaded; if so, the caller gets onAlreadyDownloaded and no toast or task follows.
        downloadComplete = StatusUtil.isCompleted(url, getDownloadDir(), getApkFileName(version));
        Log.d("update----->",downloadComplete+"");
        if (downloadComplete) {
            callBack.onAlreadyDownloaded();
            return;
        }

        if (showToast) Toast.makeText(context, AppCache.getApp().getResources().getString(R.string.update_downing_titile), Toast.LENGTH_SHORT).show();


        // Built only on the first call; later calls reuse it with its original url and file name.
        // With pass-if-completed on, okdownload reports completion for a finished file instead of
        // fetching it again.
        if (downloadTask == null) {
            downloadTask = new DownloadTask.Builder(url, new File(getDownloadDir()))
                    .setFilename(getApkFileName(version))
                    .setMinIntervalMillisCallbackProcess(30)
                    .setPassIfAlreadyCompleted(true)
                    .build();
        }
        // 正在下载时不重复启动任务
        if (downloading) return;
        // Progress callbacks arrive no more often than every 30 ms, as set on the builder.
        downloadTask.enqueue(new DownloadListener3() {
            @Override
            protected void started(@NonNull DownloadTask task) {
                downloading = true;
                callBack.onStart();
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                Log.d("哈哈", "currentOffset-" + currentOffset + "---totalLength-" + totalLength);
                callBack.onProgress(currentOffset, totalLength);
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                downloading = false;
                if (showToast) Toast.makeText(context, R.string.update_finsih, Toast.LENGTH_SHORT).show();
                // The caller is told of success before the file check, so onResult(true) fires
                // even when the file is absent and the flags stay unset.
                callBack.onResult(true);
                if (fileExists(apkFile)) {
                    downloadComplete = true;
                    downloadFinished = true;
                    if (showToast) installApk(apkFile,installAuthority);
                }
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception exception) {
                downloading = false;
                // Clearing the flags keeps installDownloadedApk from installing a partial file.
                downloadComplete = false;
                downloadFinished = false;
                if (showToast) Toast.makeText(context, R.string.update_error, Toast.LENGTH_SHORT).show();
                callBack.onResult(false);
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {
                downloading = false;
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

    public void download(String version, String downloadUrl, String installAuthority, boolean isShowToast, IupdateDialogCallBack callBack) {
        this.showToast = isShowToast;
        startDownload(version, downloadUrl, installAuthority, callBack);
    }

    public void cancel() {
        if (downloadTask != null) downloadTask.cancel();
    }

    /**
     * Only reads okdownload's status; unlike startDownload it changes no field and calls no
     * callback.
     */
    public boolean isApkDownloaded(String version, String url) {
        return StatusUtil.isCompleted(url, getDownloadDir(), getApkFileName(version));
    }

    /**
     * 安装已经下载的apk
     */
    public void installDownloadedApk() {
        // Needs an earlier download call for the authority and file, plus downloadComplete set by
        // either the StatusUtil check or the completed callback.
        if (TextUtils.isEmpty(installAuthority) || apkFile == null || !apkFile.exists() || !downloadComplete) {
            if (showToast) Toast.makeText(context, "download unComplete", Toast.LENGTH_SHORT).show();
            return;
        }
        installApk(apkFile, installAuthority);
    }

    /**
     * 取消并删除下载好的apk
     */
    public void cancelAndDelete() {
        // The canceled callback, not this method, clears downloading.
        if (downloadTask != null) downloadTask.cancel();
        if (apkFile != null) deleteApkFile(apkFile);
    }
}
