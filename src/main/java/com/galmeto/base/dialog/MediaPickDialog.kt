/*
 * Offers a bottom sheet with take, pick and cancel actions for either images or videos, chosen by
 * mediaTypeImg. Each action button starts the matching KdMatisse request and then dismisses the
 * dialog. The picked file paths come back through a PickCallback and are handed as a List<String>
 * to the listener's positive callback. maxSelect and size shape only some of the requests, as
 * noted on each helper.
 */
package com.galmeto.base.dialog

import android.widget.TextView
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.galmeto.base.R
import java.util.EnumSet

/**
 *  @param mediaTypeImg img or video
 */
class MediaPickDialog(val mediaTypeImg: Boolean, val maxSelect: Int=1, val size: Size= Size(0, 0)) : BaseDialogFragment() {

  init {
      applyGravityStyle(GravityEnum.Bottom)
  }

  override fun getViewLayoutId(): Int {
      return R.layout.dialog_choose_media
  }

  /**
   * The take and pick handlers call dismiss right after starting the request, whatever its
   * outcome, so the dialog does not wait on the picker.
   */
  override fun init() {
      requireView().findViewById<TextView>(R.id.tvTake).setOnClickListener {
          if (mediaTypeImg){
              addImgTake()
          }else{
              addVideoTake()
          }
          dismiss()
      }
      requireView().findViewById<TextView>(R.id.tvPick).setOnClickListener {
          if (mediaTypeImg){
              addImgSelect()
          }else{
              addVideoSelect()
          }
          dismiss()
      }
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
  }

  override fun createViewModelAndObserveLiveData() {
  }

  /**
   * Uses size but not maxSelect. Cancel and a missing permission fall through to the interface
   * defaults, so only a success reaches the listener.
   */
  private fun addImgTake() {
    KdMatisse(activity!!)
        .pickImageAsync(size, object : PickCallback {
          override fun onSuccess(pathList: List<String>) {
            mDefaultListener?.onDialogPositiveClick(this@MediaPickDialog, pathList)
          }

          override fun onCancel() {
            super.onCancel()
          }

          override fun onPermissonNotGet(permission: String) {
            super.onPermissonNotGet(permission)
          }
        })
  }

  /**
   * Passes neither size nor maxSelect; as with image capture, only a successful result is
   * forwarded.
   */
  private fun addVideoTake() {
    KdMatisse(activity!!)
    .pickVideoSimple(object : PickCallback {
      override fun onSuccess(pathList: List<String>) {
        mDefaultListener?.onDialogPositiveClick(this@MediaPickDialog, pathList)
      }

      override fun onCancel() {
        super.onCancel()
      }

      override fun onPermissonNotGet(permission: String) {
        super.onPermissonNotGet(permission)
      }
    })

  }

  /**
   * Limits the gallery to JPEG, PNG, GIF and BMP, applies size and maxSelect, and keeps a capture
   * option inside the picker.
   */
  private fun addImgSelect() {
    KdMatisse(activity!!)
        .createSelectionCreator(
            EnumSet.of(
                MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP))
        .setTheme(R.style.Matisse_Dracula)
        .setSize(size)
        .setMaxSelectable(maxSelect)
        .setCaptureEnabled(true)
        .setThumbnailScale(0.85f)
        .setCallback(object : PickCallback {
          override fun onSuccess(pathList: List<String>) {

            mDefaultListener?.onDialogPositiveClick(this@MediaPickDialog, pathList)
          }

          override fun onCancel() {
            super.onCancel()
          }

          override fun onPermissonNotGet(permission: String) {
            super.onPermissonNotGet(permission)
          }
        })
  }


  /**
   * Unlike the image selection, this accepts only MP4 and does not apply size. The creator is held
   * in a local before the callback is attached.
   */
  private fun addVideoSelect() {
    val creator = KdMatisse(activity!!)
      .createSelectionCreator(EnumSet.of(MimeType.MP4))
      .setTheme(R.style.Matisse_Dracula)
      .setThumbnailScale(0.85f)
      .setMaxSelectable(maxSelect)
      .setCaptureEnabled(true)

    creator.setCallback(object : PickCallback {
      override fun onSuccess(pathList: List<String>) {
        mDefaultListener?.onDialogPositiveClick(this@MediaPickDialog, pathList)
      }

      override fun onCancel() {
        super.onCancel()
      }

      override fun onPermissonNotGet(permission: String) {
        super.onPermissonNotGet(permission)
      }
    })
  }

  companion object {


  }
}
