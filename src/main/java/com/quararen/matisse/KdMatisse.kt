/*
 * Ties media picking to one FragmentActivity: each pick method builds a fresh PicPickHelper or
 * VideoPickHelper from the held activity and forwards the caller's PickCallback to it. The
 * activity is held only weakly, so every pick method throws a NullPointerException through !! once
 * the activity has been collected, and callers must invoke them while it is alive.
 */
package com.quararen.matisse

import androidx.fragment.app.FragmentActivity
import com.fenrinor.mediapicker.PicPickHelper
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.fenrinor.mediapicker.VideoPickHelper
import java.lang.ref.WeakReference

class KdMatisse(activity: FragmentActivity) {
    private val activityRef = WeakReference(activity)

    /**
     * Hands this instance, the MIME set and the exclusivity flag, which defaults to true, to a new
     * SelectionCreator.
     */
    fun createSelectionCreator(
        mimeTypes: Set<MimeType>,
        mediaTypeExclusive: Boolean = true
    ) = SelectionCreator(this, mimeTypes, mediaTypeExclusive)

    fun pickImage(size: Size?, pickCallback: PickCallback) {
        PicPickHelper(getActivity()!!).pickImage(size, pickCallback)
    }

    fun getActivity() = activityRef.get()


    fun pickImageAsync(size: Size?, pickCallback: PickCallback) {
        // Despite the name, this asks the helper to take a photo rather than choose an existing
        // image.
        PicPickHelper(getActivity()!!).takePhoto(size, pickCallback)
    }

    fun pickVideoSimple(pickCallback: PickCallback) {
        VideoPickHelper(getActivity()!!).recordVideo(pickCallback)
    }

    fun pickVideoAsync(pickCallback: PickCallback) {
        VideoPickHelper(getActivity()!!).recordVideo(pickCallback)
    }

    fun pickVideo(pickCallback: PickCallback) {
        VideoPickHelper(getActivity()!!).pickVideo(pickCallback)
    }

}
