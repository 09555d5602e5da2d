package com.quararen.googlepay;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a Play purchase: the purchase JSON must carry an RSA (SHA1withRSA) signature made with the
 * app's key, checked against the app's Base64 X.509 public key.
 */
public class Security {

    private static final String TAG = "IABUtil/Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * The app's public key as plain Base64: a PEM header/footer and line breaks, if present, are
     * taken off.
     */
    public static String getPublicKey(String key) {
        if (key == null) {
            return "";
        }
        return key.replaceAll("-----(BEGIN|END) PUBLIC KEY-----", "").replaceAll("\\s", "");
    }

    /**
     * True only when signedData is signed by the holder of base64PublicKey; any missing part or a
     * malformed key or signature counts as not verified.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] encodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
