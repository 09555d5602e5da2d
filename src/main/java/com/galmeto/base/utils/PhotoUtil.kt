package com.galmeto.base.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

/**
 * Picks a photo from the gallery or takes one with the camera; onActivityResult stores the
 * result as a JPEG file in the cache (cut to a centred square when crop was asked for).
 */
object PhotoUtil {

    const val REQUEST_GALLERY = 0x1101
    const val REQUEST_CAMERA = 0x1102

    private var crop = false

    @JvmOverloads
    fun getPhotoLib(activity: Activity, crop: Boolean = false) {
        this.crop = crop
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, REQUEST_GALLERY)
    }

    /**
     * Opens the camera when the permission is held, otherwise asks for it (the user taps again
     * after granting).
     */
    fun requestPermissionCamera(activity: Activity, crop: Boolean) {
        this.crop = crop
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
            return
        }
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    /**
     * The chosen or taken photo as a file named name (a time stamp when empty), or null when the
     * result is not a photo of ours.
     */
    @JvmOverloads
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, name: String = ""): File? {
        if (resultCode != Activity.RESULT_OK || data == null) return null
        val bitmap: Bitmap = when (requestCode) {
            REQUEST_GALLERY -> {
                val uri = data.data ?: return null
                activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
            }
            REQUEST_CAMERA -> data.extras?.get("data") as? Bitmap ?: return null
            else -> return null
        }
        val out = if (crop) {
            val side = Math.min(bitmap.width, bitmap.height)
            Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        } else bitmap
        val file = File(activity.cacheDir, (if (name.isEmpty()) System.currentTimeMillis().toString() else name) + ".jpg")
        FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
