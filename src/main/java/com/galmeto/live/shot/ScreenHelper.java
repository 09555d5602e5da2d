/*
 * Takes one screenshot through MediaProjection and saves it as a PNG. requestPermission launches
 * the system consent screen, and the host activity must forward its result to onActivityResult,
 * which gets the projection and calls startCapture. startCapture mirrors the real display into an
 * ImageReader through a virtual display. The first frame is processed 500 ms after it arrives:
 * processImage removes row padding into a Bitmap, saveBitmap writes it and notifies the listener,
 * and then the reader and virtual display are released. Whether imageReader is null tells the code
 * if a capture session is open.
 */
package com.galmeto.live.shot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenHelper {
    /**
     * Passed to startActivityForResult; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_CODE = 101;
    /**
     * Non-null only while a capture session is open; startCapture uses this to choose between
     * building a session and processing at once.
     */
    private ImageReader imageReader = null;
    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;
    private VirtualDisplay virtualDisplay;
    private DisplayMetrics displayMetrics;
    private Activity activity;
    private boolean capturing = false;
    private boolean running = true;
    private int screenWidth, screenHeight;
    private String saveDir;
    private OnCaptureListener captureListener = null;

    public ScreenHelper(Activity activity, String subDir) {
        this.activity = activity;
        // Builds "<external files dir>/<subDir>/" with a trailing separator, so file names can be
        // joined to it directly.
        saveDir = activity.getExternalFilesDir("").getAbsolutePath() + "/" + subDir + "/";
    }

    private void saveBitmap(Bitmap bitmap) {
        // Named by epoch milliseconds; two saves in the same millisecond get the same name, and
        // FileOutputStream then truncates and overwrites the first file.
        String fileName = System.currentTimeMillis() + ".png";
        try {
            File saveDirFile = new File(saveDir);
            if (!saveDirFile.exists()) {
                // If the directories cannot be created, the failure shows up as an IOException
                // from the file calls below and is caught there.
                saveDirFile.mkdirs();
            }
            File file = new File(saveDir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The listener hears only of successful writes; an IOException is only logged and
            // onError is not called.
            if (captureListener != null) {
                captureListener.onCaptured(bitmap, file.getAbsolutePath());
            }
        } catch (IOException e) {
            Log.e("AnimatorBuilder", e.toString());
            e.printStackTrace();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void processImage(ImageReader imageReader) {
        // Returns the newest queued frame and drops older ones, or null if no frame is ready.
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            if (captureListener != null) {
                // On a null frame nothing is released, so the reader stays open and a later
                // startCapture call retries at once.
                captureListener.onError("aaaa");
            }
            return;
        }
        //处理image 按行去掉填充，按ARGB_8888每像素4字节拷贝
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        // Bytes per stored row, padding included; for example width 1080 gives 4320 pixel bytes,
        // and with a rowStride of 4352, 32 bytes per row are padding.
        int rowStride = planes[0].getRowStride();
        // Each row in the plane is rowStride bytes long, which can be more than width * 4 because
        // of padding. So the whole plane buffer is read first.
        byte[] newBuf = new byte[buffer.remaining()];
        buffer.get(newBuf);

        Bitmap bitmap;
        // Tightly packed destination, exactly width*4*height bytes, which is the size
        // copyPixelsFromBuffer needs for this bitmap.
        byte[] dstbuf = new byte[screenWidth * 4 * screenHeight];
        bitmap = Bitmap.createBitmap(displayMetrics, screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        for (int h = 0; h < screenHeight; h++) {
            // Copies only the pixel bytes of row h; for example, with the figures above, row 2 is
            // read from offset 8704 and written to offset 8640.
            System.arraycopy(newBuf, h * rowStride, dstbuf, h * screenWidth * 4, 4 * screenWidth);
        }
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(dstbuf));
        //资源关闭
        image.close();
        // The image is closed before saving so its buffer goes back to the reader; the save runs
        // on the calling thread.
        saveBitmap(bitmap);
        // Ends the session, so the next startCapture builds a new reader and display;
        // mediaProjection is kept, so no new consent is needed.
        releaseImageReader();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestPermission() {
        // projectionManager is only set here, and onActivityResult uses it, so this must run
        // first.
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public void releaseImageReader() {
        if (imageReader != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            imageReader.close();
            imageReader = null;
        }
        if (virtualDisplay != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE != requestCode) {
            return;
        }
        // If the user declined, getMediaProjection returns null, and startCapture then returns
        // early.
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        startCapture();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void startCapture() {
        if (mediaProjection == null) {
            return;
        }
        running = true;
        // The first call builds the reader and the virtual display, then waits for a frame. Calls
        // made while the reader is still open process the latest frame straight away.
        if (imageReader == null) {
            Display display = ((WindowManager) activity.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            // Real metrics and size include system bars, so the capture covers the whole panel.
            display.getRealMetrics(displayMetrics);
            Point point = new Point();
            display.getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
            // The reader matches the display size in RGBA_8888 (4 bytes per pixel), which
            // processImage assumes when it copies rows.
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 33);
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenShotDemo", screenWidth, screenHeight,
                    displayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    imageReader.getSurface(), null, null);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // The delayed run goes to the looper of the thread that delivers the callback.
                    // Every new frame queues a run, but the null check below skips any run that
                    // comes after the first one has released the reader.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (imageReader != null) {
                                processImage(imageReader);
                            }
                        }
                    }, 500);
                }
            }, null);
        } else {
            // A session is already open, so the latest frame is taken at once, without the 500 ms
            // delay.
            processImage(imageReader);
        }
    }

    public void setCaptureListener(OnCaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public interface OnCaptureListener {
        void onCaptured(Bitmap bitmap, String path);

        void onError(String msg);
    }
}
