/*
 * Builds random strings from the 62 letters and digits in CHARS using SecureRandom; ActiveContent
 * passes an 8-character one to UploadCrashFile.postInfo.
 */
package com.nornedex.comics.utils.report;

import java.security.SecureRandom;

public class RandomUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom sRandom = new SecureRandom();

    /**
     * length letters and digits, e.g. 8 gives "a9Xk2LmQ".
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        // A length of 0 gives "".
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(sRandom.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
