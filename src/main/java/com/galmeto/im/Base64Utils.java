package com.galmeto.im;

/**
 * Base64 of IM user data; the app's encoder does the work.
 */
public class Base64Utils {
    public static byte[] decode(String data) {
        return com.galmeto.base.encrypt.Base64Utils.decode(data);
    }

    public static boolean isBase64(String data) {
        return com.galmeto.base.encrypt.Base64Utils.isCheck(data);
    }
}
