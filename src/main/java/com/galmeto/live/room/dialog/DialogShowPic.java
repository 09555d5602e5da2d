/*
 * Full-screen image viewer. showPicture opens a translucent dialog that loads the image from a URL
 * into a square view as wide as the screen. A tap hides the save controls if they are visible and
 * otherwise closes the viewer; a long press reveals the save and cancel controls. Saving copies
 * the image view's drawing cache into a bitmap, writes it as a JPEG under the app's external files
 * directory, inserts it into the media store and broadcasts a media scan.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararen.imageloader.ImageLoader;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialogShowPic {

    /**
     * Once set it is never cleared, so showPicture builds the viewer only on its first call for a
     * given instance.
     */
    private AlertDialog dialog = null;
    private TextView saveView;
    private TextView cancelSaveView;

    /**
     * Any exception from dismiss() is printed and not rethrown.
     */
    private void dismissDialog() {
        try {
            if(dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPictureClick(View view) {
        dismissDialog();
    }

    /**
     * Tapping works in two steps: while the controls are visible, a tap only hides them, and the
     * next tap closes the viewer.
     */
    private void onToggleControls(View view) {
        if (saveView.getVisibility() == View.VISIBLE) {
            saveView.setVisibility(View.GONE);
            cancelSaveView.setVisibility(View.GONE);
        } else {
            dismissDialog();
        }
    }

    /**
     * Returning true consumes the long press, so the tap handler does not also run for it.
     */
    private boolean onPictureLongClick(View view) {
        saveView.setVisibility(View.VISIBLE);
        cancelSaveView.setVisibility(View.VISIBLE);
        return true;
    }

    private void saveImage(ImageView imageView, Activity activity, View view) {
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        // The cache is copied with createBitmap before caching is turned off, because turning it
        // off releases the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);
        saveBitmap(activity, bitmap);
    }

    private void hideControls(View view) {
        saveView.setVisibility(View.GONE);
        cancelSaveView.setVisibility(View.GONE);
    }

    public void showPicture(Activity activity, String imageUrl) {
        if(dialog == null) {

            dialog = new AlertDialog.Builder(activity,R.style.TranslucentNoTitle).create();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Display d = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = d.getWidth();
            // The window height is the display height plus the status-bar height. For example, a
            // 2160 px display with a 72 px status bar gives 2232 px.
            lp.height = d.getHeight() + ScreenUtils.getStatusHeight(activity);
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(lp);

            window.setContentView(R.layout.dialog_picview);

            ImageView pictureView = window.findViewById(R.id.picture_view);
            ViewGroup.LayoutParams pictureParams = pictureView.getLayoutParams();
            // Both sides of the image view equal the screen width, so the image area is square.
            pictureParams.height = ScreenUtils.getScreenWidth(activity);
            pictureParams.width = ScreenUtils.getScreenWidth(activity);
            pictureView.setLayoutParams(pictureParams);
            ImageLoader.with(pictureView.getContext())
                    .load(imageUrl)
                    .error(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(pictureView);

            pictureView.setOnClickListener(v -> onPictureClick(v));
            ImageView img = window.findViewById(R.id.img);
            saveView = window.findViewById(R.id.tv_save_img);
            cancelSaveView = window.findViewById(R.id.tv_save_cancel);

            pictureView.setOnClickListener(v -> onToggleControls(v));

            pictureView.setOnLongClickListener(v -> onPictureLongClick(v));

            //点击保存图片
            saveView.setOnClickListener(v -> saveImage(pictureView, activity, v));

            //取消
            cancelSaveView.setOnClickListener(v -> hideControls(v));

        }
    }

    //保存bitmap到本地
    public void saveBitmap(Context context, Bitmap bitmap) {
        // Saves go to an "Image" folder inside the app-specific external files directory. mkdir
        // creates that single folder when it is missing.
        File PictureDir =
                new File(context.getExternalFilesDir("").getAbsolutePath(), "Image");//截图保存

        if (!PictureDir.exists()) {
            PictureDir.mkdir();
        }
        // The millisecond timestamp gives each save its own name; a save at time 1000 would be
        // named sign_1000.jpg.
        String fileName = "sign_" + System.currentTimeMillis() + ".jpg";//保存在相册名字
        File file = new File(PictureDir, fileName);
        //图片的输出流
        FileOutputStream os;
        try {
            os = new FileOutputStream(file);
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            os.flush();
            os.close();
            // The controls are hidden only after a successful write. When the write fails they
            // stay visible and an error toast is shown.
            ToastUtil.show(context, "保存成功");
            saveView.setVisibility(View.GONE);
            cancelSaveView.setVisibility(View.GONE);
        } catch (FileNotFoundException e) {
            ToastUtil.show(context, "保存失败，请重试");
            e.printStackTrace();
        } catch (IOException e) {
            ToastUtil.show(context, "保存失败，请重试");
            e.printStackTrace();
        }

        //通知图库更新
        String absolutePath = file.getAbsolutePath();
        try {
            // Adds the file to the shared image collection under fileName. A FileNotFoundException
            // here is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), absolutePath,
                    fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the saved file.
        Intent intent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
