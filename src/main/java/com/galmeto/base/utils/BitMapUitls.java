/*
 * Writes a bitmap as a PNG under the current activity's external files directory and then asks the
 * media scanner to index it. savePhoto does this on a new background thread, and savePhotoAsnc
 * does it on the calling thread.
 */
package com.galmeto.base.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;
import com.galmeto.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUitls {



    public static void savePhoto(Bitmap data) {
        final Bitmap bitmap=data;
          new Thread(new Runnable() {
                @Override
                public void run() {
                    // The scan broadcast is sent only after saveToFile returns, so the file is
                    // written before it is indexed.
                    Uri  mbitmapuri = Uri.fromFile(new File(saveToFile(bitmap)));
                    AppCache.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mbitmapuri));
                }
            }).start();
    }

    public static void savePhotoAsnc(Bitmap data) {
        Uri  bitmapuri = Uri.fromFile(new File(saveToFile(data)));
        AppCache.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, bitmapuri));
    }

    public static String saveToFile(Bitmap bitmap) {
        String savePath = "";
        // The directory is the current activity's external files dir plus the app name, so saving
        // needs ActivityManager to report a current activity; file names are the current time in
        // milliseconds plus .png.
        String pathDir = ActivityManager.getInstance().currentActivity().getExternalFilesDir("").getAbsolutePath() + "/" + AppCache.getContext().getString(R.string.app_name) + "/";;
        String fileName = System.currentTimeMillis() + ".png";

        try {
        // 保存bitmap至本地
            File filePic;
            File dir = new File(pathDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            filePic = new File(pathDir, fileName);
            if (!filePic.exists()) {
                filePic.createNewFile();
            }
            // The path is recorded before writing, so an IOException during writing still returns
            // it, while a failure in createNewFile leaves the empty string.
            savePath = filePic.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(filePic);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();


        } catch (IOException e) {
            Log.e("AnimatorBuilder",e.toString());
            e.printStackTrace();
        }


        return savePath;
    }
}
