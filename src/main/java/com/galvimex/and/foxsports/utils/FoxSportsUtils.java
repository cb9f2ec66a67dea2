/*
 * Computes MD5 hex strings with no instances or state: the text is encoded as UTF-8, hashed, and
 * each of the 16 digest bytes becomes two hex digits.
 */
package com.galvimex.and.foxsports.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FoxSportsUtils {

    private FoxSportsUtils() {
        // Prevent instantiation
    }

    /**
     * @return the MD5 digest of the UTF-8 text, as 32 lower-case hex digits
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff.
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not an expected path; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
