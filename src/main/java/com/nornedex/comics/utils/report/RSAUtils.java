package com.nornedex.comics.utils.report;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Head of a report upload: the report's DES key encrypted with the collector's RSA public key
 * (1024 bit, so always 128 bytes). Only the collector, which holds the private key, can read the
 * rest of the upload.
 */
public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5pqliGnvbOk3fITBTspsN92mN/8d+6nXp6OaARLTQDoS7eymoJpOLyRlfbroTvI2LiQFBgTZmXEs//Mjx9hAbOhlgkKk3cZaalN1PYUgXXt77LVqMnJw5eikZsChwCb4WVo9Md9Rl3j7BfM/gY6E85nU5rI1nM5K4nLaOBIZ+6wIDAQAB";

    public static byte[] getResultDate(String desKey, Context context) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(desKey.getBytes("UTF-8"));
    }
}
