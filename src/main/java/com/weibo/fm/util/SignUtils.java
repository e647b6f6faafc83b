package com.weibo.fm.util;

import com.sina.push.util.DigestUtils;

/**
 * Request signatures: lower-case hex MD5 of the UTF-8 bytes.
 */
public class SignUtils {

    public static String sign(String source) {
        // Every request signature depends on this exact digest output.
        return DigestUtils.digest(source);
    }
}
