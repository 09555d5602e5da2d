/*
 * Helpers for the dialog handlers. One sets a window's gravity, size, offset and animation. The
 * others update lists while skipping items that are already present or missing.
 */
package com.quararen.idialog

import android.view.ViewGroup
import android.view.Window

import androidx.annotation.StyleRes

internal fun Window.applyWindowLayout(
    gravity: Int,
    @StyleRes resId: Int?,
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    x: Int = 0,
    y: Int = 0
) {
    val layoutParams = this.attributes.apply {
        this.gravity = gravity
        this.width = width
        this.height = height
        this.x = x
        this.y = y
    }
    // The edited attributes take effect only when they are assigned back to the window.
    this.attributes = layoutParams
    // A null style res leaves the window's current animations as they are.
    resId?.let {
        setWindowAnimations(resId)
    }
}

internal fun <T> MutableList<T>.addIfAbsent(item: T) {
    // The check uses equals, so an equal item already in the list blocks the add.
    if (contains(item)) {
        return
    }
    add(item)
}

internal fun <T> List<T>.forEachItem(notifyItem: (item: T) -> Unit) {
    this.forEach { item ->
        notifyItem(item)
    }

}

internal fun <T> MutableList<T>.removeIfPresent(item: T) {
    // Only the first equal item is removed, and nothing happens if there is none.
    if (contains(item)) {
        remove(item)
    }
}
