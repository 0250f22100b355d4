package com.nornedex.comics.utils.report;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of a report's text under its 8-character key.
 */
public class DESUtil {

    /**
     * The UTF-8 text encrypted, or null when the key is unusable (shorter than 8 bytes).
     */
    public static byte[] getUpdateText(String text, String key) throws UnsupportedEncodingException {
        byte[] plain = text.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes("UTF-8");
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
            return cipher.doFinal(plain);
        } catch (Exception e) {
            return null;
        }
    }
}
