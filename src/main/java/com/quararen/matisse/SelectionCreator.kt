package com.quararen.matisse

import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size

/**
 * Options for one pick, set in a chain; the callback starts it. A selection of video types picks a
 * video from the gallery, any other an image (fitted to size when one is set). The options the
 * system picker has no use for (theme, count, thumbnail scale, camera) are kept as given.
 */
class SelectionCreator(
    private val kdMatisse: KdMatisse,
    private val mimeTypes: Set<MimeType>,
    private val mediaTypeExclusive: Boolean
) {
    private var themeId = 0
    private var size: Size? = null
    private var maxSelectable = 1
    private var countable = false
    private var thumbnailScale = 1f
    private var captureEnabled = false

    fun setTheme(themeId: Int) = apply { this.themeId = themeId }
    fun theme(themeId: Int) = setTheme(themeId)

    fun setSize(size: Size?) = apply { this.size = size }

    fun setMaxSelectable(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }
    fun maxSelectable(maxSelectable: Int) = setMaxSelectable(maxSelectable)

    fun countable(countable: Boolean) = apply { this.countable = countable }

    fun setThumbnailScale(scale: Float) = apply { this.thumbnailScale = scale }
    fun thumbnailScale(scale: Float) = setThumbnailScale(scale)

    fun setCaptureEnabled(enabled: Boolean) = apply { this.captureEnabled = enabled }

    fun setCallback(pickCallback: PickCallback) {
        if (mimeTypes.isNotEmpty() && mimeTypes.all { it.isVideo }) {
            kdMatisse.pickVideo(pickCallback)
        } else {
            kdMatisse.pickImage(size, pickCallback)
        }
    }
    fun forResult(pickCallback: PickCallback) = setCallback(pickCallback)
}
