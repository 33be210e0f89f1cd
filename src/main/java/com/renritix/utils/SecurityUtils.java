/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex text.
 */
package com.renritix.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    /**
     * 小写十六进制 MD5
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives the byte's value in 0..255, and %02x pads it to two digits, so 10
                // becomes 0a and -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so the checked exception is only wrapped in
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
