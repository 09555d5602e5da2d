/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", replacing the current
 * clip; nothing happens when no clipboard service comes back.
 */
package com.quararen.ut;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static void copyText(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
