package com.weibo.fm.util;

import java.security.MessageDigest;

/**
 * Request signatures: lower-case hex MD5 of the UTF-8 bytes.
 */
public class SignUtils {

    public static String sign(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
