/*
 * Computes keyed HMAC-SHA256 signatures of text as hex strings.
 */
package com.galmeto.base.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    /** HMAC-SHA256 of the data under the key, as lower-case hex. */
    public static String encrytSHA256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and padded to two digits, so the 32-byte MAC gives 64
            // characters; byte -1 becomes "ff".
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a null key, is rethrown unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
