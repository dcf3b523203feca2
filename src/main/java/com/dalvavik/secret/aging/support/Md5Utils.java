/*
 * Turns a string's MD5 digest into 32 lower-case hex characters.
 */
package com.dalvavik.secret.aging.support;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String text) {
        // getBytes uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        return digestMd5(text.getBytes());
    }

    private static String digestMd5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static String toHex(final byte[] buffer) {
        final StringBuilder sb = new StringBuilder(2 * buffer.length);
        for (final byte b : buffer) {
            // Masking with 255 makes the byte unsigned. A value such as 10 gets a leading '0' and
            // prints as "0a", which keeps two digits per byte.
            final int value = 255 & b;
            if (value < 16) {
                sb.append('0');
            }
            sb.append(Long.toString(value, 16));
        }

        return sb.toString();
    }
}
