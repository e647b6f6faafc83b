/*
 * MD5-hashes a string's UTF-8 bytes and returns the digest as lowercase hex, or null after logging
 * any failure.
 */
package com.sina.push.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a string as lowercase hex.
 */
public class DigestUtils {

    public static String digest(String source) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each byte becomes exactly two digits, so 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error("digest error: " + e.getMessage());
            return null;
        }
    }
}
