/*
 * Hashes strings with MD5 and renders the 16-byte digest as hex.
 */
package com.letv.recorder.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utls {

    private MD5Utls() {
    }

    /**
     * MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits.
     */
    public static String encodeByMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xf strips the sign extension of negative bytes, and writing two
                // digits per byte keeps leading zeros: byte 0x0A gives "0a", so the result is
                // always 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
