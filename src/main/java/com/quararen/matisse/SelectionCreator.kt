package com.quararen.matisse

import com.fenrinor.mediapicker.PicPickHelper
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.fenrinor.mediapicker.VideoPickHelper

/**
 * Options of a gallery selection; forResult (or setCallback) starts it: a video from the gallery
 * when only video types are offered, else an image (fitted to size when one is set). The
 * gallery picker returns one item.
 */
class SelectionCreator(
    private val kdMatisse: KdMatisse,
    private val mimeTypes: Set<MimeType>,
    private val mediaTypeExclusive: Boolean
) {
    private var themeId = 0
    private var maxCount = 1
    private var isCountable = false
    private var scale = 0.5f
    private var capture = false
    private var size: Size? = null

    fun theme(themeId: Int) = apply { this.themeId = themeId }
    fun setTheme(themeId: Int) = theme(themeId)

    fun maxSelectable(max: Int) = apply { maxCount = max }
    fun setMaxSelectable(max: Int) = maxSelectable(max)

    fun countable(countable: Boolean) = apply { isCountable = countable }

    fun thumbnailScale(scale: Float) = apply { this.scale = scale }
    fun setThumbnailScale(scale: Float) = thumbnailScale(scale)

    fun setSize(size: Size?) = apply { this.size = size }

    fun setCaptureEnabled(enabled: Boolean) = apply { capture = enabled }

    fun forResult(callback: PickCallback) {
        val activity = kdMatisse.getActivity() ?: return
        if (mimeTypes.isNotEmpty() && mimeTypes.all { it.isVideo }) {
            VideoPickHelper(activity).pickVideo(callback)
        } else {
            PicPickHelper(activity).pickImage(size, callback)
        }
    }

    fun setCallback(callback: PickCallback) = forResult(callback)
}
