/*
 * Builds a signature by appending the key after the value and hashing that concatenation with
 * SecurityUtils.getMD5Str.
 */
package com.dalverex.Jp.utils;

import com.renritix.utils.SecurityUtils;

public class MD5Util {

    /**
     * 签名: md5(value + key)
     */
    public static String createSign(String value, String key) {
        return SecurityUtils.getMD5Str(value + key);
    }
}
