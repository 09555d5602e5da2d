package com.quararen.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a field to maxLength, counting a character outside ASCII (e.g. a Chinese character) as
 * two and others as one. Input the listener does not allow is dropped; input that does not fit is
 * cut to what fits and reported through onOverLength.
 */
public class MaxTextLengthFilter implements InputFilter {

    private final int maxLength;
    private OnTextChangeListener listener;

    public MaxTextLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (listener != null && !listener.isInputAllowed(source, start, end, dest, dstart, dend)) {
            return "";
        }
        // Length of the text that stays: dest less the replaced range.
        int kept = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int room = maxLength - kept;
        int fits = start;
        int used = 0;
        while (fits < end && used + length(source, fits, fits + 1) <= room) {
            used += length(source, fits, fits + 1);
            fits++;
        }
        if (fits == end) {
            return null;
        }
        if (listener != null) {
            listener.onOverLength();
        }
        return source.subSequence(start, fits);
    }

    private static int length(CharSequence text, int start, int end) {
        int length = 0;
        for (int i = start; i < end; i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    public interface OnTextChangeListener {

        /**
         * The input was longer than the room left.
         */
        void onOverLength();

        /**
         * Whether source[start, end) may replace dest[dstart, dend).
         */
        boolean isInputAllowed(CharSequence source, int start, int end, Spanned dest, int dstart, int dend);
    }
}
