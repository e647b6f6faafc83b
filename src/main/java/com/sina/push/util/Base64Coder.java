package com.sina.push.util;

import android.util.Base64;

/**
 * Plain Base64 encoding without line breaks.
 */
public class Base64Coder {

    /**
     * NO_WRAP keeps the output on one line, with no trailing newline.
     */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
