package com.galmeto.base.encrypt;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * Base64 as the request signature and the room's system messages carry it (no line breaks).
 */
public class Base64Utils {
    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/\\r\\n]+={0,2}$");

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /** Whether the text is Base64 that decodes. */
    public static boolean isCheck(String data) {
        if (data == null || data.isEmpty() || !BASE64.matcher(data).matches()) return false;
        try {
            decode(data);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
