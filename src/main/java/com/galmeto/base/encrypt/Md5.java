/*
 * Hashes text to its MD5 digest in hex.
 */
package com.galmeto.base.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Masking keeps negative bytes positive and "%02x" pads them: -16 becomes "f0" and 10
            // becomes "0a".
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
