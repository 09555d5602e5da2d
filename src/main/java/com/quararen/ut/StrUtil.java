package com.quararen.ut;

public class StrUtil {

    /**
     * Display length: a non-ASCII character (e.g. a Chinese one) counts 2, others 1.
     */
    public static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0x7F ? 2 : 1;
        }
        return length;
    }

    /**
     * null as "".
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
