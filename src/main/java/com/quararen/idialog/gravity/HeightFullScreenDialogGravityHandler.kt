/*
 * Makes the dialog fill the whole window with a transparent background and no title, keeping the
 * fragment's own style. Its init sets no gravity or style, so the style stays null unless it is
 * set later. Layout always uses top gravity at full width and height.
 */
package com.quararen.idialog.gravity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

import com.quararen.idialog.applyWindowLayout

internal class HeightFullScreenDialogGravityHandler(
    dialogFragment: DialogFragment
) : BaseDialogGravityHandler(dialogFragment) {

    override fun onCreate(owner: LifecycleOwner) {
        // Keeps the dialog's own style instead of the full-screen style.
    }

    /**
     * A null style res leaves the window's animations unchanged.
     */
    override fun applyToWindow(window: Window) {
        window.applyWindowLayout(
            gravity = Gravity.TOP,
            resId = getStyleRes(),
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature must be requested before content is set on the window, so this is done
        // in the view-creation callback. A missing dialog or window skips it.
        getDialogFragment().dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent background leaves only the content view drawn, not the default dialog
        // background.
        getDialogFragment().dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        // Supplies no view of its own.
        return null
    }
}
