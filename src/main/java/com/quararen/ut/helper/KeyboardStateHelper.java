package com.quararen.ut.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches a view's window for the soft keyboard: when the visible part of the window shrinks by
 * more than a quarter of its height, the keyboard counts as open. Open/close changes go to the
 * listeners added with addListener.
 */
public class KeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    private static final List<SoftKeyboardStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private final View view;
    private boolean opened;

    public KeyboardStateHelper(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void addListener(SoftKeyboardStateListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(SoftKeyboardStateListener listener) {
        LISTENERS.remove(listener);
    }

    public void release() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int rootHeight = view.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        if (!opened && keyboardHeight > rootHeight / 4) {
            opened = true;
            for (SoftKeyboardStateListener l : LISTENERS) {
                l.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (opened && keyboardHeight <= rootHeight / 4) {
            opened = false;
            for (SoftKeyboardStateListener l : LISTENERS) {
                l.onSoftKeyboardClosed();
            }
        }
    }
}
