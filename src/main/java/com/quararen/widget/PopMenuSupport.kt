/*
 * Extends AppCompat PopupMenu with id-based helpers that change an item's icon, title or
 * visibility, each ignoring ids not found in the menu. It also adds a way to show the popup at a
 * given offset. showWithPosition reaches PopupMenu's private popup helper by reflection, caps its
 * width at 120dp and calls its show(x, y).
 */
package com.quararen.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import com.quararen.ut.ViewUtil
import java.lang.reflect.Field
import java.lang.reflect.Method

class PopMenuSupport(
    mContext: Context,
    anchorView: View,
    gravity: Int = 0
) : PopupMenu(mContext, anchorView, gravity) {

    private var popupRef: Any? = null
    /**
     * Stored so that setItemTitleRes can resolve string resources; it can be reassigned.
     */
    var context: Context = mContext

    fun setItemIcon(itemId: Int, @DrawableRes iconRes: Int) {
        val item = menu.findItem(itemId)

        if (item != null) {
            item.setIcon(iconRes)
        }
    }

    fun setItemIconDrawable(itemId: Int, icon: Drawable) {
        val item = menu.findItem(itemId)
        if (item != null) {
            item.setIcon(icon)
        }
    }

    fun inflateMenu(@MenuRes menuRes: Int) {
        inflate(menuRes)
    }

    fun setItemTitleRes(itemId: Int, @StringRes titleRes: Int) {
        val item = menu.findItem(itemId)

        if (item != null) {
            item.title = context.getString(titleRes)
        }
    }

    fun setItemTitle(itemId: Int, title: String) {
        val item = menu.findItem(itemId)

        if (item != null) {
            item.title = title
        }
    }


    fun setItemVisible(itemId: Int, visible: Boolean) {
        val item = menu.findItem(itemId)

        if (item != null) {
            item.isVisible = visible
        }
    }

    //set menu gravity
    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
    }

    // 通过反射按指定偏移弹出菜单，失败时退回默认的 show()
    fun showWithPosition(x: Int, y: Int) {
        try {
            // Looks up mPopup one class above the runtime class, so the lookup expects this
            // instance to be exactly PopMenuSupport.
            val parentCls: Class<*> = this.javaClass.getSuperclass()
            val mPopupField: Field = parentCls.getDeclaredField("mPopup")
            mPopupField.setAccessible(true)
            val mPopup: Any = mPopupField.get(this)
            val cls: Class<*> = mPopup.javaClass

            val showMethod: Method =
                cls.getDeclaredMethod("show", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            showMethod.isAccessible = true

            // getPopup returns the inner helper whose maximum-width field is changed next.
            val menuPopupHelperMethod: Method = mPopup.javaClass.getDeclaredMethod("getPopup")
            menuPopupHelperMethod.setAccessible(true)
            val menuPopupHelper = menuPopupHelperMethod.invoke(mPopup)

            // If mPopupMaxWidth is absent or cannot be set, mMenuMaxWidth is tried instead, and a
            // failure there reaches the outer catch.
            try {
                val mPopupMaxWidth: Field = menuPopupHelper.javaClass.getDeclaredField("mPopupMaxWidth")
                mPopupMaxWidth.setAccessible(true)
                mPopupMaxWidth.set(menuPopupHelper, ViewUtil.dpToPx(120f))
            } catch (t: Throwable) {
                val mMenuMaxWidth: Field = menuPopupHelper.javaClass.getDeclaredField("mMenuMaxWidth")
                mMenuMaxWidth.setAccessible(true)
                mMenuMaxWidth.set(menuPopupHelper, ViewUtil.dpToPx(120f))
            }
            showMethod.invoke(mPopup, x, y)
        } catch (throwable: Throwable) {
            // Any reflection failure shows the menu at its default position, and x and y are
            // ignored.
            super.show()
        }
    }
}
