/*
 * Routes page file-upload requests to a system chooser that offers content apps plus the camera,
 * then returns the picked URI once the host activity passes its result back through
 * handleActivityResult. The page's callback is stored in a field when onShowFileChooser or
 * startFileChooser runs. The chooser is then launched from the context, if that context is an
 * Activity, and handleActivityResult later answers every stored callback. The other overrides log
 * JavaScript dialogs and console output, and forward progress and title to the XWebView's
 * LifeCallback.
 */
package com.quararen.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.constans.FileConstants;
import com.quararen.ut.helper.RequestCodeCreator;

import java.io.File;
import java.lang.ref.WeakReference;

class XWebChromeClient extends WebChromeClient {
    private static final String TAG = "XWebView";
    /**
     * handleActivityResult compares incoming request codes against these two values; only the file
     * chooser code is used to launch anything here.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = RequestCodeCreator.next();
    private static final int SOUND_RECORD_REQUEST_CODE = RequestCodeCreator.next();

    /**
     * One callback serves the array-based chooser path and one the single-URI path; each is set
     * before the chooser opens and read when the activity result arrives.
     */
    private ValueCallback<Uri[]> fileChooserCallbacks = null;
    private ValueCallback<Uri> singleFileCallback = null;

    /**
     * Held through a weak reference, so this client alone does not keep the context from being
     * collected; launchFileChooser does nothing once it is cleared.
     */
    private final WeakReference<Context> contextRef;
    private final File tempFile;

    public XWebChromeClient(Context context) {
        contextRef = new WeakReference<>(context);
        long timeNow = SystemClock.elapsedRealtime();
        // Camera output path, fixed for each instance; for example, an elapsedRealtime of 5000
        // gives tmp_5000-5000 inside FileConstants.TEMP_DIR.
        tempFile = new File(FileConstants.TEMP_DIR, "tmp_" + timeNow + "-" + timeNow);
    }

    private static Intent createCameraIntent(File tempFile) {
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Deleting any earlier capture first lets handleActivityResult treat an existing file as
        // this round's camera output.
        tempFile.delete();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        return cameraIntent;
    }

    private static Intent createChooserIntent(final Intent... intents) {
        final Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // The camera intent is added as an extra initial choice, shown next to the apps that match
        // EXTRA_INTENT.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    private Intent createRecordSoundIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private void launchFileChooser() {
        // A live Activity is required because the pick must come back through
        // startActivityForResult; otherwise nothing is launched.
        if (contextRef.get() == null || !(contextRef.get() instanceof Activity)) {
            return;
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Accepts any MIME type, limited to items that can be opened as content.
        galleryIntent.setType("*/*");

        final Intent chooserIntent = createChooserIntent(createCameraIntent(tempFile));
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, contextRef.get().getString(R.string.chooser_title));

        ((Activity) contextRef.get()).startActivityForResult(chooserIntent,
                FILE_CHOOSER_REQUEST_CODE);
    }


    private void openFileChooserOnMainThread() {
        MainThreadHelper.runOnMainThread(() -> launchFileChooser());
    }

    public boolean handleActivityResult(final int requestCode, final int resultCode,
                                        final Intent intent) {
        if (FILE_CHOOSER_REQUEST_CODE == requestCode) {
            // With no pending callback, the result is still reported as handled.
            if (fileChooserCallbacks == null && singleFileCallback == null) {
                return true;
            }
            Uri result = null;
            // A camera capture takes priority over the returned intent and is used even when
            // resultCode is not RESULT_OK. Otherwise a successful pick supplies its data URI, and
            // a cancelled pick gives null.
            if (tempFile.exists()) {
                result = Uri.fromFile(tempFile);
            } else if (Activity.RESULT_OK == resultCode) {
                if (intent != null) {
                    result = intent.getData();
                }
            }

            LogUtil.tag(TAG).log(", [onActivityResult], file: "
                    + (result == null ? "null" : result.toString()));
            if (fileChooserCallbacks != null) {
                // The array callback receives null, not an empty array, when nothing was chosen.
                fileChooserCallbacks.onReceiveValue(
                        result == null ? null : new Uri[]{result});
            }
            if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(result);
            }

            return true;
        } else return SOUND_RECORD_REQUEST_CODE == requestCode;
    }

    public void chooseFile(ValueCallback<Uri> valueCallback) {
        chooseFileWithType(valueCallback, "");
    }

    public void chooseFileWithType(ValueCallback valueCallback, String type) {
        try {
            startFileChooser(valueCallback, "", "");
        } catch (Throwable e) {
            LogUtil.error(e.getMessage());
        }
    }

    public void startFileChooser(final ValueCallback<Uri> uploadFile,
                                 final String acceptType,
                                 final String capture) {
        singleFileCallback = uploadFile;
        openFileChooserOnMainThread();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.tag(TAG)
                .log(", [onConsoleMessage], messageLevel: " + consoleMessage.messageLevel()
                        + ", message: " + consoleMessage.message()
                        + ", sourceId: " + consoleMessage.sourceId()
                        + ", lineNumber: " + consoleMessage.lineNumber());
        // Returning false leaves the WebView's default console handling in place.
        return false;
    }

    /**
     * Each JavaScript dialog hook only logs, and returning false lets the WebView show its default
     * dialog.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtil.tag(TAG).log(", [onJsAlert], url: " + url + ", message: " + message);
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        LogUtil.tag(TAG).log(", [onJsBeforeUnload], url: " + url + ", message: " + message);
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        LogUtil.tag(TAG).log(", [onJsConfirm], url: " + url + ", message: " + message);
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtil.tag(TAG).log(", [onJsPrompt], url: " + url + ", "
                + "message: " + message + ", defaultValue: " + defaultValue);
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        LogUtil.tag(TAG).log("[onProgressChanged], newProgress: " + newProgress);
        // Progress reaches the LifeCallback only for an XWebView that has a callback set; any
        // other WebView just gets the log line.
        if (view instanceof XWebView && ((XWebView) view).getLifeCallback() != null) {
            ((XWebView) view).getLifeCallback().onProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtil.tag(TAG).log("[onReceivedTitle], title: " + title);
        if (view instanceof XWebView && ((XWebView) view).getLifeCallback() != null) {
            ((XWebView) view).getLifeCallback().onTitleReceived(title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        LogUtil.tag(TAG).log(", [onReceivedIcon], icon: " + icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        LogUtil.tag(TAG).log(", [onReceivedTouchIconUrl], url: " + url + ", "
                + "precomposed: " + precomposed);
    }

    @Override
    public void onCloseWindow(WebView window) {
    }

    @Override
    public void onRequestFocus(WebView view) {
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     final WebChromeClient.FileChooserParams fileChooserParams) {
        fileChooserCallbacks = filePathCallback;
        openFileChooserOnMainThread();
        // Returning true tells the WebView that this client will deliver a result through
        // filePathCallback, which happens in handleActivityResult.
        return true;
    }
}
