/*
 * Builds the two image jobs that PickFragment runs: a gallery pick that copies the chosen content
 * uri into the cache, and a camera capture that first inserts an empty MediaStore entry for the
 * camera app to fill and copies that entry afterwards. Both pass the copy through fit, which
 * returns it unchanged unless it exceeds a given Size; in that case fit writes a scaled JPEG and
 * deletes the unscaled copy. Results reach the PickCallback through PickFragment, which runs
 * result off the main thread.
 */
package com.fenrinor.mediapicker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Picks one image, from the gallery or the camera, as a local file; with a Size the image is
 * scaled down to fit it.
 */
public class PicPickHelper {

    private final FragmentActivity activity;

    public PicPickHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Picks an image from the gallery.
     */
    public void pickImage(@Nullable Size size, PickCallback callback) {
        PickFragment.launch(activity, new PickFragment.Job() {
            @Override
            Intent intent(Context context) {
                return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }

            @Override
            List<String> result(Context context, @Nullable Intent data) throws IOException {
                // A gallery answer without a uri counts as no pick, and the empty list makes
                // PickFragment call onCancel.
                if (data == null || data.getData() == null) return Collections.emptyList();
                return Collections.singletonList(fit(context, PickFragment.copy(context, data.getData(), "IMG_", "jpg"), size));
            }
        }, callback);
    }

    /**
     * Takes a photo with the camera. The photo stays in the gallery; the callback gets a copy.
     */
    public void takePhoto(@Nullable Size size, PickCallback callback) {
        PickFragment.launch(activity, new PickFragment.Job() {
            // Set by intent before the camera starts, then read by result or cancelled; it lives
            // only in this job object.
            private Uri output;

            @Override
            String[] permissions() {
                // From Android 10 (Q) on, only the camera permission is asked for; earlier
                // versions also ask for external storage write.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? new String[]{Manifest.permission.CAMERA}
                        : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            @Override
            Intent intent(Context context) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                output = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A failed insert leaves nowhere to write the photo, so no intent is returned and
                // PickFragment answers onCancel.
                if (output == null) return null;
                return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
            }

            @Override
            List<String> result(Context context, @Nullable Intent data) throws IOException {
                // The returned data is not used; the photo is read from the entry that intent
                // inserted.
                return Collections.singletonList(fit(context, PickFragment.copy(context, output, "IMG_", "jpg"), size));
            }

            @Override
            void cancelled(Context context) {
                // Deletes the still empty gallery entry made in intent, both when capture is
                // cancelled and when no camera app can be started.
                context.getContentResolver().delete(output, null, null);
            }
        }, callback);
    }

    /**
     * The path of file, or of a JPEG copy scaled down to fit size when the image is larger.
     */
    private static String fit(Context context, File file, @Nullable Size size) throws IOException {
        // A missing size or a side of 0 or less returns the file as it is.
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) return file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // First only the header is decoded, to learn the dimensions without loading pixels; a file
        // that yields no dimensions is rejected as not an image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + file);
        if (bounds.outWidth <= size.getWidth() && bounds.outHeight <= size.getHeight()) return file.getAbsolutePath();
        // Example: a 4000x3000 image and a 1080x1080 size give min(0.27, 0.36) = 0.27, so the copy
        // is 1080x810. Taking the smaller ratio keeps both sides within the size and leaves the
        // aspect ratio unchanged.
        float scale = Math.min((float) size.getWidth() / bounds.outWidth, (float) size.getHeight() / bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) throw new IOException("not an image: " + file);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bounds.outWidth * scale)), Math.max(1, Math.round(bounds.outHeight * scale)), true);
        File out = PickFragment.newFile(context, "IMG_", "jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // Only the unscaled cache copy is deleted; for the camera, the gallery entry stays.
        file.delete();
        return out.getAbsolutePath();
    }
}
